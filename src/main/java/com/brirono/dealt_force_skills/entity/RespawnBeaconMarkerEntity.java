/*
 * Keeps a marker entity tied to one owner UUID, counting uses from four down to zero. Callers set
 * the owner, check it with isOwnedBy and spend uses through consumeUse, which clamps via
 * setRemainingUses. Owner and count round-trip through an NBT tag, and the entity shows as the
 * respawn beacon item.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModItems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class RespawnBeaconMarkerEntity extends Entity implements ItemSupplier {
    public static final int MAX_USES = 4;

    private static final String REMAINING_USES = "RemainingUses";

    private UUID ownerId;
    /**
     * New markers start full; reading a tag that lacks the count also restores four.
     */
    private int remainingUses = MAX_USES;

    public RespawnBeaconMarkerEntity(EntityType<? extends RespawnBeaconMarkerEntity> type, Level level) {
        super(type, level);
        // Marker only: no physics and cannot be damaged
        this.f_19794_ = true;
        this.m_20331_(true);
    }

    @Override
    protected void m_8097_() {
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isOwnedBy(UUID playerId) {
        // A null argument or an unset owner both give false, so an ownerless marker matches no
        // one.
        return playerId != null && playerId.equals(this.ownerId);
    }

    public int remainingUses() {
        return this.remainingUses;
    }

    public void setRemainingUses(int remainingUses) {
        // Clamps into 0..4, e.g. 7 becomes 4 and -1 becomes 0.
        this.remainingUses = Math.max(0, Math.min(MAX_USES, remainingUses));
    }

    /**
     * Returns the count left after spending one, so spending the last use returns zero; at zero it
     * stays zero.
     */
    public int consumeUse() {
        this.setRemainingUses(this.remainingUses - 1);
        return this.remainingUses;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Owner entry clears any earlier owner instead of keeping it.
        this.ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.setRemainingUses(tag.m_128441_(REMAINING_USES) ? tag.m_128451_(REMAINING_USES) : MAX_USES);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Owner is written only when set; the read side treats its absence as null.
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }

        tag.m_128405_(REMAINING_USES, this.remainingUses);
    }

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(ModItems.RESPAWN_BEACON.get());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
