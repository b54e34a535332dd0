/*
 * Keeps a stationary marker owned by one player, removing it on the server when the owner is
 * offline, in another level, no longer Chamber per ChamberStateManager, or beyond
 * MAX_OWNER_DISTANCE. Any positive damage destroys it and sends the owner an action-bar message.
 * The owner UUID is saved under "Owner", and isOwnedBy lets other code match anchors to a player.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.chamber.ChamberStateManager;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class ChamberTeleportAnchorEntity extends Entity implements ItemSupplier {
    /**
     * Compared against the squared distance, so the limit is 5625: an owner 80 blocks away gives
     * 6400 and the anchor is removed.
     */
    private static final double MAX_OWNER_DISTANCE = 75.0D;
    private UUID ownerId;

    public ChamberTeleportAnchorEntity(EntityType<? extends ChamberTeleportAnchorEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public ChamberTeleportAnchorEntity(EntityType<? extends ChamberTeleportAnchorEntity> type, Level level, ServerPlayer owner) {
        this(type, level);
        this.ownerId = owner.m_20148_();
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42584_);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20334_(0.0D, 0.0D, 0.0D);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Resolves to null on the client and when no owner was set, which the check below treats
        // as a missing owner.
        ServerPlayer owner = owner();
        // Remove the anchor once the owner is gone, in another level, no longer Chamber, or too far away
        if (owner == null || owner.m_9236_() != this.m_9236_() || !ChamberStateManager.isChamber(owner) || owner.m_20280_(this) > MAX_OWNER_DISTANCE * MAX_OWNER_DISTANCE) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client calls and zero damage leave the anchor alone, but true is still returned for
        // every hit.
        if (!this.m_9236_().f_46443_ && amount > 0.0F) {
            ServerPlayer owner = owner();
            if (owner != null) {
                owner.m_5661_(Component.m_237115_("message.dealt_force_skills.chamber.anchor_destroyed"), true);
            }
            // Removal happens even when the owner is offline, just without the message.
            this.m_146870_();
        }
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing tag leaves the owner null, so the next server tick removes the anchor.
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

    public boolean isOwnedBy(UUID owner) {
        // Returns false for an anchor without an owner, and for a null argument, since
        // equals(null) is false.
        return this.ownerId != null && this.ownerId.equals(owner);
    }

    private ServerPlayer owner() {
        return this.m_9236_() instanceof ServerLevel level && this.ownerId != null ? level.m_7654_().m_6846_().m_11259_(this.ownerId) : null;
    }
}
