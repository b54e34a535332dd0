/*
 * Neutral effect whose m_6584_ always answers true and whose m_6742_ rewrites the entity's
 * m_20184_ vector.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class RoundStartFreezeEffect extends MobEffect {
    public RoundStartFreezeEffect() {
        super(MobEffectCategory.NEUTRAL, 0x55CCFF);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // SonicShockEffect follows the same pattern but puts 0.2 or 0.55 where this passes 0.0.
        entity.m_20256_(entity.m_20184_().m_82542_(0.0D, 1.0D, 0.0D));
    }
}
