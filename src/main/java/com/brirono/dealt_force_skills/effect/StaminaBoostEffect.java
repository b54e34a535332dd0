/*
 * Beneficial AttributeStatusEffect whose m_6742_ passes Player entities to
 * ParcoolStaminaBridge.recoverLocalPercent when m_9236_().f_46443_ is false. Its m_6584_ answers
 * true only for durations divisible by 20.
 */
package com.brirono.dealt_force_skills.effect;

import com.brirono.dealt_force_skills.compat.ParcoolStaminaBridge;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class StaminaBoostEffect extends AttributeStatusEffect {
    public StaminaBoostEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x54C7EE, 0.30D, "76063e53-ce19-4a67-b645-e025582535da", 0.30D, "64658e9e-8b43-453c-9160-f4ec0342f58f");
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
            // Amplifier 0 passes 1 and amplifier 2 passes 3, and Math.max keeps the argument at
            // least 1 even for a negative amplifier.
            ParcoolStaminaBridge.recoverLocalPercent(player, Math.max(1, amplifier + 1));
        }
    }
}
