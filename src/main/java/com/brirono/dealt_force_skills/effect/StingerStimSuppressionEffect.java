/*
 * Harmful effect with two MULTIPLY_TOTAL modifiers, -0.20 and -0.50, sized by MobEffect's own
 * methods since none are overridden. Being HARMFUL, it is among the effects
 * StingerStimHealEffect's loop removes.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class StingerStimSuppressionEffect extends MobEffect {
    public StingerStimSuppressionEffect() {
        super(MobEffectCategory.HARMFUL, 0x4F6B42);
        this.m_19472_(Attributes.f_22279_, "c816dcf1-3866-4ec0-94a6-876416cf9838", -0.20D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22284_, "a9b7fe74-f6ad-4c83-9e76-e54736a99883", -0.50D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
