/*
 * Creates a short-lived field that clients show as particles and that, on the server, gives
 * hostile living entities within RADIUS of its position a mob effect credited to the owning
 * player. The owner UUID is saved and loaded under "Owner" and looked up among online players on
 * each server tick. The field removes itself when that lookup fails or its tick count reaches
 * LIFE_TICKS.
 */
package com.brirono.dealt_force_skills.entity;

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
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class ChamberSlowFieldEntity extends Entity implements ItemSupplier {
    /**
     * With effect pulses on tick counts divisible by 10, at most ten pulses (0, 10, ..., 90)
     * happen before removal.
     */
    private static final int LIFE_TICKS = 100;
    private static final double RADIUS = 5.0D;
    /**
     * Null after the plain constructor or a load without an "Owner" tag, and a null owner removes
     * the field on its next server tick.
     */
    private UUID ownerId;

    public ChamberSlowFieldEntity(EntityType<? extends ChamberSlowFieldEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public ChamberSlowFieldEntity(EntityType<? extends ChamberSlowFieldEntity> type, Level level, ServerPlayer owner) {
        this(type, level);
        this.ownerId = owner.m_20148_();
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42363_);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 4; i++) {
                // Each offset is (random - 0.5) * RADIUS * 2, so a draw of 0.9 gives +4.0;
                // particles fill a 10-by-10 square, not the circle the server checks.
                this.m_9236_().m_7106_(ParticleTypes.f_123760_, this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * RADIUS * 2.0D, this.m_20186_() + 0.1D, this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * RADIUS * 2.0D, 0.0D, 0.02D, 0.0D);
            }
            // Only the server, past this return, resolves the owner and applies effects.
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        ServerPlayer owner = owner(level);
        if (owner == null || this.f_19797_ >= LIFE_TICKS) {
            this.m_146870_();
            return;
        }
        // Re-apply a short slowness to hostile targets inside the radius every 10 ticks
        if (this.f_19797_ % 10 == 0) {
            // The box is a cube of half-width RADIUS, and the distance check below trims its
            // corners: a target 4 blocks off on both X and Z (about 5.66 away) is skipped.
            AABB box = new AABB(this.m_20182_(), this.m_20182_()).m_82400_(RADIUS);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box, LivingEntity::m_6084_)) {
                if (target.m_20182_().m_82554_(this.m_20182_()) <= RADIUS && TargetingUtil.isHostileLivingFor(owner, target)) {
                    // A duration of 16 ticks outlasts the 10-tick interval, so a target that stays
                    // inside keeps the effect without a gap.
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 16, 2, false, true, true), owner);
                }
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    private ServerPlayer owner(ServerLevel level) {
        return this.ownerId == null ? null : level.m_7654_().m_6846_().m_11259_(this.ownerId);
    }
}
