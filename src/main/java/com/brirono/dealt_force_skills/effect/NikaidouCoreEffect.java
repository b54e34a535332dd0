/*
 * Defines a beneficial effect that only adds one fixed-UUID MULTIPLY_TOTAL modifier of 0.07, so
 * the attribute ends at 107% of its value.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 核心状态：提升移动速度。
 */
public class NikaidouCoreEffect extends MobEffect {
    public NikaidouCoreEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFE79A);
        this.m_19472_(Attributes.f_22279_, "fc4dc11f-d19b-4c77-b13f-032b045af856", 0.07, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
