package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.boss.AcceleratedTroopsSquadManager;
import com.brirono.dealt_force_skills.character.saeed.SaeedGuardType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The boss that a HVK brain unit calls onto a beacon (BeaconSummonManager): a standalone Thunder
 * guard with eight times the health and armour. Troopers of both sides count it as an ally. The
 * player who kills it unlocks the accelerated troops.
 */
public final class BeaconBossEntity extends SaeedGuardEntity {
    public BeaconBossEntity(EntityType<? extends SaeedGuardEntity> type, Level level) {
        super(type, level);
        configureStandalone(SaeedGuardType.THUNDER);
    }

    @Override
    protected boolean isStandaloneTrooper() {
        return true;
    }

    @Override
    protected double standaloneAttributeMultiplier() {
        return 8.0D;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_21224_() && !m_9236_().f_46443_ && source.m_7639_() instanceof ServerPlayer killer) {
            AcceleratedTroopsSquadManager.trySpawnAfterBeaconKill(killer);
        }
    }
}
