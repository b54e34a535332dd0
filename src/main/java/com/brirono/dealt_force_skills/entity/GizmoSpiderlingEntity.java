/*
 * On each server tick the spiderling looks up its owner by stored UUID and picks the closest
 * living hostile of that owner in a 16-block box. It then steps a quarter block toward that target
 * and bursts once within 1.2 blocks. The owner UUID is the only saved state, and hostility is
 * judged by the owner's kind, either player or accelerated troops.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Gizmo's spiderling: crawls to the nearest hostile of its owner within 16 blocks and bursts on it,
 * webbing it and dealing 4; gone after 200 ticks.
 */
public class GizmoSpiderlingEntity extends Entity implements ItemSupplier {
    /**
     * Null for an ownerless spiderling; then hostile() rejects every candidate and the spiderling
     * just ages out.
     */
    private UUID ownerId;

    public GizmoSpiderlingEntity(EntityType<? extends GizmoSpiderlingEntity> type, Level level) {
        super(type, level);
    }

    public GizmoSpiderlingEntity(EntityType<? extends GizmoSpiderlingEntity> type, Level level, UUID ownerId) {
        this(type, level);
        this.ownerId = ownerId;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Targeting, movement and damage run only on the server.
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Looked up fresh each tick, so an owner not loaded in this level counts as null and no
        // target is found.
        Entity owner = ownerId == null ? null : level.m_8791_(ownerId);
        // The box is the hitbox grown by 16 on each side, and the owner is excluded so it is never
        // chased.
        LivingEntity target = level.m_6443_(LivingEntity.class, m_20191_().m_82400_(16.0D), e -> e.m_6084_() && e != owner && hostile(owner, e))
                .stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (target != null) {
            Vec3 to = target.m_20182_().m_82546_(m_20182_());
            // Example: at 1.0 block away it bursts this tick; at 1.3 it steps 0.25 closer to 1.05
            // and bursts on the next tick.
            if (to.m_82553_() < 1.2D) {
                target.m_7292_(new MobEffectInstance(ModEffects.WEBBED.get(), 60, 0));
                // A non-null target implies a non-null owner. The spiderling discards itself right
                // after, so it hits at most one target once.
                SkillDamageHelper.hurt(target, level.m_269111_().m_269036_(this, owner), owner, 4.0F);
                m_146870_();
                return;
            }
            // Sets the position directly, a fixed 0.25 blocks per tick along the straight line to
            // the target.
            Vec3 step = to.m_82541_().m_82490_(0.25D);
            m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
        }
        // Also checked after a step, so a spiderling still chasing at age 200 is removed.
        if (f_19797_ >= 200) {
            m_146870_();
        }
    }

    /**
     * Players use the shared targeting rule and accelerated troops use their own enemy check; any
     * other owner, or none, finds nothing hostile.
     */
    private static boolean hostile(Entity owner, LivingEntity target) {
        return owner instanceof ServerPlayer player ? TargetingUtil.isHostileLivingFor(player, target)
                : owner instanceof AcceleratedTroopsEntity troops && troops.isValidEnemy(target);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tag without Owner clears the UUID, leaving an ownerless spiderling.
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) {
            tag.m_128362_("Owner", ownerId);
        }
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42591_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
