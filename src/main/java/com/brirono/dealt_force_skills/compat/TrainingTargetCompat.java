package com.brirono.dealt_force_skills.compat;

import net.minecraft.world.entity.LivingEntity;

/**
 * Training dummies of another mod take hits and record the damage without dying; support kills
 * skip them. No such mod is present, so no entity is one.
 */
public final class TrainingTargetCompat {
    private TrainingTargetCompat() {
    }

    public static boolean recordsDamageWithoutDying(LivingEntity entity) {
        return false;
    }
}
