/*
 * Neutral effect that scales Attributes.f_22279_ to 0.75 of its total with a MULTIPLY_TOTAL amount
 * of -0.25. It overrides m_7048_ to hand back the modifier's m_22218_() unchanged.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CorrosionEffect extends MobEffect {
    public CorrosionEffect() {
        super(MobEffectCategory.NEUTRAL, 14271066);
        this.m_19472_(Attributes.f_22279_, "a8b73998-c94c-47ab-9d40-fb8b9063ec74", -0.25, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    // The modifier keeps its base amount regardless of the amplifier.
    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // Amplifier 0 and amplifier 4 both return the same m_22218_() value.
        return modifier.m_22218_();
    }
}
