package com.brirono.dealt_force_skills.boss;

import com.brirono.dealt_force_skills.entity.BeaconBossEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * The beacon summon: a HVK brain unit used on a beacon calls a BeaconBossEntity onto it.
 */
public final class BeaconSummonManager {
    /** A living boss this close to the beacon refuses a second summon. */
    private static final double BUSY_RADIUS = 64.0D;

    private BeaconSummonManager() {
    }

    /**
     * Spawns the boss on top of the beacon, facing the player. False, and nothing spawned, while
     * a boss lives near the beacon.
     */
    public static boolean tryStartSummon(ServerPlayer player, ServerLevel level, BlockPos beacon) {
        if (!level.m_6443_(BeaconBossEntity.class, new AABB(beacon).m_82400_(BUSY_RADIUS), LivingEntity::m_6084_).isEmpty()) {
            return false;
        }
        BeaconBossEntity boss = ModEntities.BEACON_BOSS.get().m_20615_(level);
        if (boss == null) {
            return false;
        }
        boss.m_7678_(beacon.m_123341_() + 0.5D, beacon.m_123342_() + 1.0D, beacon.m_123343_() + 0.5D,
                player.m_146908_() + 180.0F, 0.0F);
        return level.m_7967_(boss);
    }
}
