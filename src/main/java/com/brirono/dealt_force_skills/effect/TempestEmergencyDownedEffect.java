/*
 * Neutral effect that cuts two attributes and, on every call, runs m_6858_(false) and m_5810_ on
 * any LivingEntity and sets f_19864_. TempestDisarmedEffect makes the m_6858_(false) call only for
 * players.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TempestEmergencyDownedEffect extends MobEffect {
    public TempestEmergencyDownedEffect() {
        super(MobEffectCategory.NEUTRAL, 0xB060FF);
        this.m_19472_(Attributes.f_22279_, "9f233a89-2226-4c4f-9e22-f5bb6d862733", -0.85D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // With MULTIPLY_TOTAL an amount of -1.00 gives a factor of 1 + (-1.00) = 0. m_7048_ is not
        // overridden here, unlike in SonicShockEffect.
        this.m_19472_(Attributes.f_22283_, "56f88bc1-56d3-4ef2-8413-86fe034446c2", -1.00D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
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
