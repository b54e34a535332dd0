package com.brirono.dealt_force_skills.team;

import com.brirono.dealt_force_skills.registry.ModEffects;

import net.minecraft.world.entity.LivingEntity;

/**
 * Players held at the start of a round carry the round-start freeze effect.
 */
public final class RoundStartFreezeManager {
    private RoundStartFreezeManager() {
    }

    public static boolean isFrozen(LivingEntity entity) {
        return entity.m_21023_(ModEffects.ROUND_START_FREEZE.get());
    }
}
