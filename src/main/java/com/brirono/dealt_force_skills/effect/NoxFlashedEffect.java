/*
 * Clears mob targeting every tick through suppressHostileTargeting, which is public and static, so
 * it can be called without an effect instance. On a Mob, it clears the target, stops navigation
 * and nulls three more entity references.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

/**
 * 受闪光影响时，实体无法主动索敌。
 */
public class NoxFlashedEffect extends MobEffect {
    public NoxFlashedEffect() {
        super(MobEffectCategory.NEUTRAL, 0x050505);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        suppressHostileTargeting(livingEntity);
    }

    public static void suppressHostileTargeting(LivingEntity livingEntity) {
        // When f_46443_ is true, nothing is changed.
        if (livingEntity.m_9236_().f_46443_) {
            return;
        }

        if (livingEntity instanceof Mob mob) {
            // A non-Enemy mob with no current target is skipped. Any Enemy, or a non-Enemy that
            // has a target, is cleared.
            if (!(mob instanceof Enemy) && mob.m_5448_() == null) {
                return;
            }

            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
            mob.m_6703_(null);
            mob.m_6598_(null);
            mob.m_21335_(null);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
