/*
 * A ground fire field entity. On the client, each tick scatters three particles over a square
 * spanning its radius. On the server, each damage interval damages living entities within the
 * radius through UluruExplosionHelper and, for a player owner, reports a target count to
 * achievements. A synced earth-fire flag, set through setEarthFire and saved alongside the owner's
 * UUID, triples the radius, cuts the interval to 2 ticks and doubles the server particle count.
 * The field removes itself once its age reaches the configured lifetime.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.advancement.DfsAchievements;
import com.brirono.dealt_force_skills.character.uluru.UluruExplosionHelper;
import com.brirono.dealt_force_skills.config.DealtForceConfig;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class UluruFireFieldEntity extends Entity implements ItemSupplier {
    /**
     * Synced so clients spread particles over the same tripled radius that the server uses for
     * damage.
     */
    private static final EntityDataAccessor<Boolean> DATA_EARTH_FIRE =
            SynchedEntityData.m_135353_(UluruFireFieldEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Lifetime in ticks, 400 by default, which is 20 seconds at the standard 20 ticks per second.
     */
    private static volatile int LIFE_TICKS = DealtForceConfig.bind(
            "LIFE_TICKS",
            () -> DealtForceConfig.intValue("summons.ulurufirefieldentity.life_ticks", 400)
    );

    /**
     * Ticks between damage pulses while earth fire is off. A pulse fires whenever the age is a
     * multiple of this value, so it must be positive, because a zero divisor makes the modulo
     * throw.
     */
    private static volatile int DAMAGE_INTERVAL_TICKS = DealtForceConfig.bind(
            "DAMAGE_INTERVAL_TICKS",
            () -> DealtForceConfig.intValue("summons.ulurufirefieldentity.damage_interval_ticks", 8)
    );

    /**
     * Base radius in blocks, 6.0 by default; effectiveRadius turns it into 18.0 under earth fire.
     */
    private static volatile double RADIUS = DealtForceConfig.bind(
            "RADIUS",
            () -> DealtForceConfig.doubleValue("summons.ulurufirefieldentity.radius", 6.0)
    );

    /**
     * Kept as a UUID rather than a reference, so it can be saved and looked up again; it stays
     * null when no owner was given.
     */
    private UUID ownerId;

    public UluruFireFieldEntity(EntityType<? extends UluruFireFieldEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public UluruFireFieldEntity(EntityType<? extends UluruFireFieldEntity> type, Level level, LivingEntity owner) {
        this(type, level);
        if (owner != null) {
            this.ownerId = owner.m_20148_();
        }
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42613_);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_EARTH_FIRE, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        double radius = effectiveRadius();
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 3; i++) {
                // Offsets range over plus or minus the radius, so with radius 6 particles land in
                // a 12 by 12 square, not a circle.
                double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * radius * 2.0;
                double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * radius * 2.0;
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, x, this.m_20186_() + 0.08, z, 0.0, 0.02, 0.0);
            }
            return;
        }

        // Earth fire damages every 2 ticks instead of the configured interval
        int interval = this.f_19804_.m_135370_(DATA_EARTH_FIRE) ? 2 : DAMAGE_INTERVAL_TICKS;
        if (this.f_19797_ % interval == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Without a stored UUID the lookup is skipped, and the damage call below then receives
            // a null owner.
            LivingEntity owner = this.ownerId == null ? null : findOwner(serverLevel);
            if (owner instanceof net.minecraft.server.level.ServerPlayer player) {
                // A box inflated by the radius prefilters candidates, then each target's
                // mid-height point must lie within the radius. This count only feeds achievements;
                // the damage itself comes from the helper call below.
                int targets = serverLevel.m_6443_(
                        net.minecraft.world.entity.LivingEntity.class,
                        this.m_20191_().m_82400_(radius),
                        target -> target.m_6084_()
                                && target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82554_(this.m_20182_()) <= radius
                ).size();
                DfsAchievements.recordUluruFireFieldTargets(player, targets);
            }
            UluruExplosionHelper.damageRadiusIgnoringInvulnerability(serverLevel, this.m_20182_(), this, owner, radius, 3.0F, 3.0F, false, true, 20, true);
            // Burst of 96 particles under earth fire and 48 otherwise, spread across 95 percent of
            // the radius.
            serverLevel.m_8767_(
                    ParticleTypes.f_123744_,
                    this.m_20185_(),
                    this.m_20186_() + 0.1,
                    this.m_20189_(),
                    this.f_19804_.m_135370_(DATA_EARTH_FIRE) ? 96 : 48,
                    radius * 0.95,
                    0.25,
                    radius * 0.95,
                    0.01
            );
        }

        // Checked after the pulse, so the final tick of the lifetime can still deal damage.
        if (this.f_19797_ >= LIFE_TICKS) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Owner tag leaves the field ownerless, and a missing EarthFire tag reads as
        // false.
        this.ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.f_19804_.m_135381_(DATA_EARTH_FIRE, tag.m_128471_("EarthFire"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
        tag.m_128379_("EarthFire", this.f_19804_.m_135370_(DATA_EARTH_FIRE));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    private LivingEntity findOwner(ServerLevel level) {
        Entity entity = level.m_8791_(this.ownerId);
        // Returns null when the owner is not loaded in this level or is not a living entity.
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Writes to synced data, so the change to radius and interval reaches clients as well as the
     * server.
     */
    public void setEarthFire(boolean earthFire) {
        this.f_19804_.m_135381_(DATA_EARTH_FIRE, earthFire);
    }

    private double effectiveRadius() {
        return this.f_19804_.m_135370_(DATA_EARTH_FIRE) ? RADIUS * 3.0 : RADIUS;
    }
}
