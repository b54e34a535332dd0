/*
 * Defines a beneficial effect that adds one fixed-UUID MULTIPLY_TOTAL modifier of 0.35, which
 * raises the attribute to 135% of its value, with no tick behaviour.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 修正状态：提升移动速度。
 */
public class NikaidouCorrectionEffect extends MobEffect {
    public NikaidouCorrectionEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xF0A34A);
        this.m_19472_(Attributes.f_22279_, "13d04ad4-84f8-4862-a019-cb2af4dc9e82", 0.35, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
