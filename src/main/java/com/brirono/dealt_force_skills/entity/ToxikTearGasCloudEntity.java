/*
 * Runs a stationary area effect tied to an online player. The client side only spawns particles
 * across the cloud's area. The server looks the owner up by UUID on each tick and removes the
 * cloud once the owner cannot be found or the life is over. On every tenth tick it gives short
 * blind effects, plus glowing when the persistent REVEAL flag is set, to hostile living entities
 * within RADIUS. Saving writes the life still left, and loading stores that number as lifeTicks.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * Tear gas cloud that stays where it is put for its life and blinds hostile living targets
 * within RADIUS on behalf of the player whose id it keeps. A cloud flagged
 * "dealt_force_skills.commander_smoke_reveal" (the commander's AREA_SMOKE) also makes them glow.
 */
public class ToxikTearGasCloudEntity extends Entity {
    /**
     * Used both for the particle spread and for the radius of the effect sphere.
     */
    private static final double RADIUS = 4.0D;
    private static final String REVEAL = "dealt_force_skills.commander_smoke_reveal";
    private UUID ownerId;
    /**
     * Life used by the type-only constructor; it is compared against the tick counter f_19797_.
     */
    private int lifeTicks = 200;

    public ToxikTearGasCloudEntity(EntityType<? extends ToxikTearGasCloudEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public ToxikTearGasCloudEntity(EntityType<? extends ToxikTearGasCloudEntity> type, Level level, UUID ownerId, int lifeTicks) {
        this(type, level);
        this.ownerId = ownerId;
        this.lifeTicks = lifeTicks;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 4; i++) {
                // Four particles per tick spread over a square 2 * RADIUS wide, so x runs from -4
                // to +4 around the centre, and up to 2 blocks above it.
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * RADIUS * 2.0D, this.m_20186_() + this.f_19796_.m_188500_() * 2.0D, this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * RADIUS * 2.0D, 0.0D, 0.01D, 0.0D);
            }
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The owner is looked up in the server's player list on each tick, so the owner must be
        // online; with no owner id it is null.
        ServerPlayer owner = this.ownerId == null ? null : level.m_7654_().m_6846_().m_11259_(this.ownerId);
        // Without its owner no target can be judged hostile, so the cloud ends.
        if (owner == null || this.f_19797_ >= this.lifeTicks) {
            this.m_146870_();
            return;
        }
        // 30-tick effects renewed every 10 ticks last while a target stays inside.
        if (this.f_19797_ % 10 == 0) {
            // The flag is read from persistent data on each pulse, so setting it after the cloud
            // spawns takes effect at the next pulse.
            boolean reveal = this.getPersistentData().m_128471_(REVEAL);
            AABB box = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(RADIUS);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box, LivingEntity::m_6084_)) {
                // Plain distance is used here rather than squared, so a target 4.0 blocks from the
                // centre is still inside.
                if (target.m_20182_().m_82554_(this.m_20182_()) <= RADIUS && TargetingUtil.isHostileLivingFor(owner, target)) {
                    target.m_147207_(new MobEffectInstance(ModEffects.TOXIK_TEAR_GAS_BLIND.get(), 30, 0, false, true, true), owner);
                    if (reveal) {
                        target.m_147207_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, true, true), owner);
                    }
                }
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        // An absent Life reads as 0, which the first server tick treats as expired.
        this.lifeTicks = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        // Saves what is left: a cloud 150 ticks into a 200 tick life saves 50.
        tag.m_128405_("Life", this.lifeTicks - this.f_19797_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
