/*
 * A stationary living entity whose owner UUID is kept in synced entity data, so clients can read
 * it too, and in the save tag under Owner. On each server tick it takes over the target of any mob
 * in range that is targeting the owner, until age 100 or a missing owner removes it. Any incoming
 * damage plays the break sound and removes it, and it neither holds nor stores equipment.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A standing copy of Nox, drawn with its owner's skin, left behind when stealth starts. For 100
 * ticks every mob within 16 blocks that hunts the owner turns on the decoy; one hit breaks it.
 */
public class NoxDecoyEntity extends LivingEntity {
    /**
     * A synced Optional, so an unset owner is empty rather than null; its default is registered in
     * m_8097_.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER = SynchedEntityData.m_135353_(
            NoxDecoyEntity.class, EntityDataSerializers.f_135041_);

    public NoxDecoyEntity(EntityType<? extends NoxDecoyEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Stands at the owner's position and yaw, with pitch 0.
     */
    public NoxDecoyEntity(EntityType<? extends NoxDecoyEntity> type, Level level, Player owner) {
        this(type, level);
        this.f_19804_.m_135381_(DATA_OWNER, Optional.of(owner.m_20148_()));
        this.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), 0.0F);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The data entry must be defined before it can be set, which is why the owner constructor
        // delegates to the base constructor first.
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
    }

    public UUID ownerUuid() {
        return this.f_19804_.m_135370_(DATA_OWNER).orElse(null);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Expiry and retargeting run on the server only.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Keeps redirecting mobs until its age reaches 100 ticks; an empty owner ends it at once.
        if (this.f_19797_ >= 100 || ownerUuid() == null) {
            this.m_146870_();
            return;
        }
        // The box is the decoy's bounds grown by 16 each way, and each mob's current target is
        // compared to the owner by UUID.
        for (Mob mob : this.m_9236_().m_6443_(Mob.class, this.m_20191_().m_82400_(16.0D),
                mob -> mob.m_5448_() != null && mob.m_5448_().m_20148_().equals(ownerUuid()))) {
            // Redirecting again every tick keeps mobs off the owner while the decoy lives; a mob
            // already targeting the decoy no longer matches the filter.
            mob.m_6710_(this);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The removed check stops a second hit in the same tick from playing the sound twice.
        if (!this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.NOX_DECOY_BREAK.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            this.m_146870_();
        }
        // Reports every hit as taken, even on the client, where nothing else happens.
        return true;
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        // No slots ever hold anything, and the setter below ignores the stacks it is given.
        return java.util.List.of();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUuid() != null) {
            tag.m_128362_("Owner", ownerUuid());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads back the same Owner key; a tag without it leaves the owner empty, which removes
        // the decoy on its next server tick.
        this.f_19804_.m_135381_(DATA_OWNER, tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty());
    }
}
