/*
 * Defines a beneficial effect carrying one fixed-UUID MULTIPLY_TOTAL modifier of 0.04 on
 * Attributes.f_22281_, or 104%. Unlike MorseStrongShockEffect, it overrides no per-level value.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 通过属性修改器提供裂隙叠层附带的攻击力加成。
 */
public class NikaidouRiftStacksEffect extends MobEffect {
    public NikaidouRiftStacksEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE04535);
        this.m_19472_(Attributes.f_22281_, "ef32e2f0-68e8-4bf1-a2f7-a3b4b582043c",0.04, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
