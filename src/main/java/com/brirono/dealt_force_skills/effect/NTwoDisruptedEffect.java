/*
 * Defines a neutral effect whose only behaviour is one fixed-UUID MULTIPLY_TOTAL modifier of
 * -0.45, which leaves 55% of the attribute's value.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * N2 干扰状态：降低移动速度。
 */
public class NTwoDisruptedEffect extends MobEffect {
    public NTwoDisruptedEffect() {
        super(MobEffectCategory.NEUTRAL, 0x8FDFFF);
        this.m_19472_(Attributes.f_22279_, "78e3f7e5-cb3f-4779-b698-50e0ddfd761f", -0.45, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
