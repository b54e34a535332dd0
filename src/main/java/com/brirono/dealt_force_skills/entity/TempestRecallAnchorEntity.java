/*
 * An ownerless entity type tied to one player, whose UUID it stores and saves under the "Owner"
 * key. On the server, each m_8119_ call looks the owner up by UUID and checks the rope state in
 * TempestStateManager. If the owner is missing, in another level, or no longer qualifies, the
 * anchor calls m_146870_; otherwise it republishes the owner's entity id and recall flag as synced
 * data. Readers use ownerEntityId, isRecalling and ownerEntity to see those values.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.tempest.TempestStateManager;

import java.util.UUID;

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
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class TempestRecallAnchorEntity extends Entity {
    /**
     * Holds the owner's numeric entity id, defaulting to -1; ownerEntity treats any negative value
     * as having no owner.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID = SynchedEntityData.m_135353_(
            TempestRecallAnchorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_RECALLING = SynchedEntityData.m_135353_(
            TempestRecallAnchorEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Null means no owner, which makes the next server-side m_8119_ call end the anchor with
     * m_146870_.
     */
    private UUID ownerUuid;

    public TempestRecallAnchorEntity(EntityType<? extends TempestRecallAnchorEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Records the UUID for lookup and saving, plus the current entity id so the synced value is
     * set before the first update.
     */
    public TempestRecallAnchorEntity(EntityType<? extends TempestRecallAnchorEntity> type, Level level, ServerPlayer owner) {
        this(type, level);
        this.ownerUuid = owner.m_20148_();
        this.f_19804_.m_135381_(DATA_OWNER_ID, owner.m_19879_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_OWNER_ID, -1);
        this.f_19804_.m_135372_(DATA_RECALLING, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20334_(0.0D, 0.0D, 0.0D);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Without a server level or an owner UUID there is nothing to look up, so the anchor calls
        // m_146870_ and stops.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.ownerUuid == null) {
            this.m_146870_();
            return;
        }
        ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(this.ownerUuid);
        // The anchor outlives none of these: owner offline, in a different level, not a tempest,
        // or rope inactive.
        if (owner == null || owner.m_9236_() != serverLevel || !TempestStateManager.isTempest(owner) || !TempestStateManager.isRopeActive(owner)) {
            this.m_146870_();
            return;
        }
        // Rewritten on every update so the synced id always tracks the owner entity currently
        // found by UUID.
        this.f_19804_.m_135381_(DATA_OWNER_ID, owner.m_19879_());
        this.f_19804_.m_135381_(DATA_RECALLING, TempestStateManager.isRecalling(owner));
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // A save without "Owner" leaves the UUID null, so the anchor ends on its next server
        // update.
        this.ownerUuid = compound.m_128403_("Owner") ? compound.m_128342_("Owner") : null;
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        if (this.ownerUuid != null) {
            compound.m_128362_("Owner", this.ownerUuid);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public int ownerEntityId() {
        return this.f_19804_.m_135370_(DATA_OWNER_ID);
    }

    public boolean isRecalling() {
        return this.f_19804_.m_135370_(DATA_RECALLING).booleanValue();
    }

    public Entity ownerEntity() {
        int ownerId = this.ownerEntityId();
        // With the default id of -1, this returns null without a level lookup.
        return ownerId < 0 ? null : this.m_9236_().m_6815_(ownerId);
    }
}
