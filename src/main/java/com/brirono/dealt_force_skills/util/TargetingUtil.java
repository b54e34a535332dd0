package com.brirono.dealt_force_skills.util;

import com.brirono.dealt_force_skills.team.DealtTeamManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

public final class TargetingUtil {
    private TargetingUtil() {
    }

    /**
     * A living target that the owner's skills may hit: a monster, a mob that targets the owner, or a
     * player outside the owner's squad. The owner, the dead and spectators never count.
     */
    public static boolean isHostileLivingFor(ServerPlayer owner, LivingEntity target) {
        if (owner == null || target == null || target == owner || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        if (target instanceof ServerPlayer other) {
            return !DealtTeamManager.areTeammates(owner, other);
        }
        return target instanceof Enemy || target instanceof Mob mob && mob.m_5448_() == owner;
    }
}
