/*
 * Strips harmful effects on every call and, once every 20 f_19797_ values, passes to m_5634_ an
 * amount proportional to m_21233_ and the amplifier.
 */
package com.brirono.dealt_force_skills.effect;

import com.brirono.dealt_force_skills.character.stinger.StingerStateManager;

import java.util.ArrayList;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class StingerStimHealEffect extends MobEffect {
    public StingerStimHealEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x37E66A);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Loops over a copy because m_21195_ removes from the entity while the loop is still
        // walking its effects.
        for (MobEffectInstance instance : new ArrayList<>(entity.m_21220_())) {
            if (instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                entity.m_21195_(instance.m_19544_());
            }
        }

        // The removal loop above has none of these checks; only the m_5634_ call waits on them.
        if (!entity.m_9236_().f_46443_
                && entity.m_21223_() > 0.0F
                && entity.f_19797_ % 20 == 0) {
            // Negative fractions clamp to 0. E.g. m_21233_ of 20, fraction 0.05 and amplifier 1
            // give 20 × 0.05 × 2 = 2.0.
            float fraction = Math.max(0.0F, StingerStateManager.STIM_HEAL_PER_SECOND_FRACTION);
            entity.m_5634_(entity.m_21233_() * fraction * (amplifier + 1));
        }
    }
}
