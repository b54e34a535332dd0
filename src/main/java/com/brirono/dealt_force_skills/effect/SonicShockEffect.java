/*
 * Neutral effect that lowers two attributes and rescales the entity's m_20184_ vector on every
 * call, with both depending on whether amplifier reaches 1.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SonicShockEffect extends MobEffect {
    public SonicShockEffect() {
        super(MobEffectCategory.NEUTRAL, 0xF2C84B);
        this.m_19472_(Attributes.f_22279_, "10d9565f-2099-4142-968c-38a8341bc8af", -0.3D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22283_, "4d0f4d63-4884-4231-8f2a-f90de61c2d73", -0.3D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Amplifier 0 gives 0.55 and amplifier 1 or higher gives 0.2, so a stronger shock uses the
        // smaller factor.
        double horizontal = amplifier >= 1 ? 0.2D : 0.55D;
        entity.m_20256_(entity.m_20184_().m_82542_(horizontal, 1.0D, horizontal));
        entity.f_19864_ = true;
    }

    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // Ignores the modifier argument, so both registrations above get -0.3 at amplifier 0 and
        // -0.75 from amplifier 1 up, whatever amount they were registered with.
        return amplifier >= 1 ? -0.75D : -0.3D;
    }
}
