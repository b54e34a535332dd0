/*
 * Moves a thrown skill item by hand each tick and ends it in one server-side burst. Each tick the
 * server may first steer it toward homingTarget. Then a hit test runs along the motion, the
 * position advances by the motion, and the motion is damped and pulled down by gravity(). A hit,
 * the fuse count or m_20096_ routes to finish, which calls burst and discards the entity.
 * Subclasses use hostilesAround and blast, which judge hostility from the kind of owner.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A thrown skill item of a kit: flies with its motion (98% kept, gravity() down per tick), and on
 * the server bursts once, where it hits or when its fuse runs out, through {@link #burst}.
 */
public abstract class SkillThrownEntity extends Projectile implements ItemSupplier {
    /**
     * Returned as a new ItemStack on each m_7846_ call.
     */
    private final Item item;
    /**
     * Compared against the tick counter f_19797_, so the burst comes this many ticks after the
     * entity started ticking unless something ends it earlier.
     */
    private final int fuse;

    protected SkillThrownEntity(EntityType<? extends SkillThrownEntity> type, Level level, Item item, int fuse) {
        super(type, level);
        this.item = item;
        this.fuse = fuse;
    }

    protected SkillThrownEntity(EntityType<? extends SkillThrownEntity> type, Level level, Item item, int fuse, Entity owner) {
        this(type, level, item, fuse);
        m_5602_(owner);
        // Starts 0.1 below the owner's eye height (m_20188_) at the owner's x and z; setting the
        // motion is left to the caller.
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1D, owner.m_20189_());
    }

    /**
     * Subtracted from the vertical motion every tick after the 0.98 damping.
     */
    protected double gravity() {
        return 0.04D;
    }

    /** A thrown thing that seeks an entity steers to it every tick at its speed (at least 0.6). */
    protected Entity homingTarget() {
        return null;
    }

    protected abstract void burst(ServerLevel level, Vec3 pos, Entity hit);

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity target = m_9236_().f_46443_ ? null : homingTarget();
        if (target != null) {
            // Aims at the target's vertical middle: its position plus half its height, minus this
            // entity's position.
            Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(m_20182_());
            // Closer than 1 block, the burst happens at once with the target as the hit, skipping
            // the collision test.
            if (to.m_82553_() < 1.0D) {
                finish(m_20182_(), target);
                return;
            }
            // Keeps the current speed along the new direction but never below 0.6. A speed of 0.3
            // becomes 0.6, while 1.2 stays 1.2.
            m_20256_(to.m_82541_().m_82490_(Math.max(0.6D, m_20184_().m_82553_())));
        }
        // The hit test runs with the possibly steered motion before the position moves, so it
        // covers the step about to be flown.
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            // After a hit the rest of the tick still runs, but the removed check in finish stops
            // the fuse or ground path from bursting a second time.
            m_6532_(hit);
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // For example, a vertical motion of 0.5 becomes 0.5 * 0.98 - 0.04 = 0.45 for the next
        // tick.
        m_20256_(motion.m_82490_(0.98D).m_82520_(0.0D, -gravity(), 0.0D));
        if (!m_9236_().f_46443_ && (f_19797_ >= fuse || m_20096_())) {
            finish(m_20182_(), null);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (!m_9236_().f_46443_ && result.m_6662_() != HitResult.Type.MISS) {
            // Only entity hits pass the entity on; block hits burst with a null hit.
            finish(result.m_82450_(), result instanceof net.minecraft.world.phys.EntityHitResult hit ? hit.m_82443_() : null);
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Unless a subclass overrides this, the owner is never hit by its own throw.
        return target != m_19749_() && super.m_5603_(target);
    }

    private void finish(Vec3 pos, Entity hit) {
        // The removed check makes any later finish call do nothing, so burst runs once per entity.
        if (m_9236_() instanceof ServerLevel level && !m_213877_()) {
            burst(level, pos, hit);
            m_146870_();
        }
    }

    /** A target the owner's skill may hit: for a player its hostiles, for the troopers their enemies. */
    protected boolean hostile(LivingEntity target) {
        Entity owner = m_19749_();
        if (owner instanceof ServerPlayer player) {
            return TargetingUtil.isHostileLivingFor(player, target);
        }
        // Any other owner, including none, counts nothing as hostile, so area effects from it
        // reach nobody.
        return owner instanceof AcceleratedTroopsEntity troops && troops.isValidEnemy(target);
    }

    /** Living entities within radius of pos that pass {@link #hostile}. */
    protected List<LivingEntity> hostilesAround(ServerLevel level, Vec3 pos, double radius) {
        // The box finds candidates, and the squared distance test trims them to a sphere; radius 4
        // accepts a squared distance up to 16.
        return level.m_6443_(LivingEntity.class, new AABB(pos, pos).m_82400_(radius),
                e -> e.m_6084_() && e.m_20238_(pos) <= radius * radius && hostile(e));
    }

    /** An explosion at pos: particles, sound and damage through SkillDamageHelper to every hostile within radius. */
    protected List<LivingEntity> blast(ServerLevel level, Vec3 pos, double radius, float damage) {
        level.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.0F);
        List<LivingEntity> targets = hostilesAround(level, pos, radius);
        Entity owner = m_19749_();
        for (LivingEntity target : targets) {
            // f_19802_ is zeroed first, so the blast still lands on a target that was hit moments
            // before.
            target.f_19802_ = 0;
            SkillDamageHelper.hurt(target, SkillDamageHelper.trueDamage(level, this, owner), owner, damage);
        }
        return targets;
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(item);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
