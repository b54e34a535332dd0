/*
 * A thrown package projectile that, when its owner is in range, turns a block hit into a quick
 * cover. On the server, m_8119_ first calls m_146870_ and stops if the owner is beyond
 * MAX_DISTANCE_SQR. Otherwise it ray-traces with m_5603_ as the filter, and a block hit hands off
 * to deploy. Failing both, it applies the motion, damps it and enforces an age limit. coverFacing
 * comes from the constructor and is round-tripped through the "CoverFacing" tag.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.uluru.UluruSkills;
import com.brirono.dealt_force_skills.config.DealtForceConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class UluruQuickCoverPackageEntity extends Projectile implements ItemSupplier {
    /**
     * Compared against m_20280_(owner); the default 225.0 is 15 squared.
     */
    private static volatile double MAX_DISTANCE_SQR = DealtForceConfig.bind("MAX_DISTANCE_SQR", () ->
            DealtForceConfig.doubleValue("summons.uluruquickcoverpackageentity.max_distance_sqr", 225.0));
    /**
     * NORTH is also the fallback when a saved facing lies on the Y axis.
     */
    private Direction coverFacing = Direction.NORTH;

    public UluruQuickCoverPackageEntity(EntityType<? extends UluruQuickCoverPackageEntity> type, Level level) {
        super(type, level);
    }

    public UluruQuickCoverPackageEntity(EntityType<? extends UluruQuickCoverPackageEntity> type, Level level, LivingEntity owner, Direction coverFacing) {
        super(type, level);
        this.m_5602_(owner);
        this.coverFacing = coverFacing;
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42340_);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Captured before the server checks so the move below uses the velocity held on entry.
        Vec3 motion = this.m_20184_();

        if (!this.m_9236_().f_46443_) {
            Entity owner = this.m_19749_();
            // A null owner skips this check, leaving only the age limit to remove the package.
            if (owner != null && this.m_20280_(owner) > MAX_DISTANCE_SQR) {
                this.m_146870_();
                return;
            }

            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            // Only block hits deploy; any other hit type falls through to normal movement.
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                this.deploy((BlockHitResult) hit);
                return;
            }
        }

        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
        // Example: motion (0, 0, 1) becomes (0, -0.034475, 0.985).
        this.m_20256_(motion.m_82520_(0, -0.035, 0).m_82490_(0.985));
        this.m_20101_();

        // Strictly greater than 60, so removal first happens when f_19797_ is 61.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 60) {
            this.m_146870_();
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Rejecting the owner keeps the package from hitting its thrower; other targets still need
        // super's approval.
        return target != this.m_19749_() && super.m_5603_(target);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Cover facing must be horizontal, so an up or down value read back is replaced with
        // NORTH.
        this.coverFacing = Direction.m_122376_(tag.m_128451_("CoverFacing"));
        if (this.coverFacing.m_122434_() == Direction.Axis.Y) {
            this.coverFacing = Direction.NORTH;
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("CoverFacing", this.coverFacing.m_122411_());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    private void deploy(BlockHitResult hit) {
        if (this.m_9236_() instanceof ServerLevel level) {
            if (this.m_19749_() instanceof ServerPlayer owner) {
                // Offsetting by the struck face places the cover in the open block beside the hit,
                // not inside it.
                BlockPos base = hit.m_82425_().m_121945_(hit.m_82434_());
                UluruSkills.deployQuickCover(level, base, hit.m_82434_(), this.coverFacing, owner);
            }
            // Removed even when the owner is not a ServerPlayer, in which case no cover is placed.
            this.m_146870_();
            return;
        }

        this.m_146870_();
    }
}
