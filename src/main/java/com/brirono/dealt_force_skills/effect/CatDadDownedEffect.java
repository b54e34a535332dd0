/*
 * Neutral effect that cuts Attributes.f_22279_ to 0.15 of its total and Attributes.f_22283_ to
 * zero through MULTIPLY_TOTAL modifiers, and on every m_6742_ call resets three pieces of entity
 * state.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CatDadDownedEffect extends MobEffect {
    public CatDadDownedEffect() {
        super(MobEffectCategory.NEUTRAL, 12093272);
        this.m_19472_(Attributes.f_22279_, "02025f39-19e0-4ae0-9a3e-b321043fdac2", -0.85, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // An amount of -1 gives a factor of 1 + (-1) = 0, so the total is zero whatever its base,
        // e.g. 5 becomes 0.
        this.m_19472_(Attributes.f_22283_, "04aa6246-66cc-47d9-a5b6-d7e7cb949b18", -1, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /**
     * Returns true for every duration and amplifier, unlike the every-20 check in
     * FatigueRemovalEffect.
     */
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_6858_(false);
        entity.m_5810_();
        entity.f_19864_ = true;

    }
}
