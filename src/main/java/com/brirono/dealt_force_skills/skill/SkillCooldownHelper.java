package com.brirono.dealt_force_skills.skill;

import net.minecraft.world.entity.Entity;

/**
 * The clock of every skill cooldown and charge: the level's game time in ticks. A cooldown is
 * stored as the tick it ends at.
 */
public final class SkillCooldownHelper {
    private SkillCooldownHelper() {
    }

    public static long now(Entity entity) {
        return entity.m_9236_().m_46467_();
    }

    /** Ticks left until {@code until}; 0 once it has passed. */
    public static int remainingTicks(Entity entity, long until) {
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, until - now(entity)));
    }
}
