/*
 * Provides a world entity that doubles as a 54-slot item container, holds items passed in through
 * addDrop and remembers an optional owner UUID. On each m_8119_ call it counts its age on the
 * non-client side only; once the age reaches LIFETIME_TICKS it empties its slots and calls
 * m_146870_, and during the final WARNING_TICKS it emits red dust bursts. Age, slot contents and
 * owner go into the saved tag and are read back from it. The static clearActiveMatchCrates removes
 * the same way every crate whose owner DealtTeamManager reports as an active match member.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.team.DealtTeamManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public final class DeathCrateEntity extends Entity implements Container, MenuProvider {
    public static final int LIFETIME_TICKS = 6000;
    /**
     * Warnings start at age 6000 - 600 = 5400, and with one burst every 10th age value that gives
     * 60 bursts before removal.
     */
    public static final int WARNING_TICKS = 600;
    private static final int SIZE = 54;
    private static final DustParticleOptions WARNING_PARTICLE = new DustParticleOptions(
        new Vector3f(0.95F, 0.08F, 0.05F), 1.25F
    );

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
    private int age;
    private UUID ownerUuid;

    public DeathCrateEntity(EntityType<? extends DeathCrateEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // This runs before the f_46443_ check, so it applies on both sides.
        this.m_20334_(0.0, 0.0, 0.0);
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.age++;
        if (this.age >= LIFETIME_TICKS) {
            // The slots are emptied before m_146870_ so the removed crate holds no items.
            this.m_6211_();
            this.m_146870_();
            return;
        }
        if (this.age >= LIFETIME_TICKS - WARNING_TICKS && this.age % 10 == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                WARNING_PARTICLE,
                this.m_20185_(),
                this.m_20186_() + 0.65,
                this.m_20189_(),
                8,
                0.42,
                0.32,
                0.42,
                0.01
            );
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Negative stored ages are clamped to 0, which restarts the full lifetime rather than
        // shortening it.
        this.age = Math.max(0, tag.m_128451_("Age"));
        // A fresh list of SIZE empty stacks is built first, so any slot missing from the tag stays
        // empty instead of keeping old contents.
        this.items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, this.items);
        // A tag without an "Owner" key leaves the crate ownerless, and clearActiveMatchCrates then
        // never removes it.
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        ContainerHelper.m_18973_(tag, this.items);
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The menu is opened only where f_46443_ is false; the same flag chooses the returned
        // result.
        if (!this.m_9236_().f_46443_) {
            player.m_5893_(this);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.dealt_force_skills.death_crate");
    }

    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return ChestMenu.m_39246_(containerId, inventory, this);
    }

    /**
     * Returns true only if the whole stack fit. First it tops up matching stacks, then it puts the
     * remainder in the first empty slot. For example, 40 items with slot 0 holding 50 of a 64-cap
     * match moves 14 into slot 0 and puts 26 into the first empty slot.
     */
    public boolean addDrop(ItemStack source) {
        ItemStack remaining = source.m_41777_();
        for (int slot = 0; slot < this.items.size() && !remaining.m_41619_(); slot++) {
            ItemStack stack = this.items.get(slot);
            if (!stack.m_41619_() && ItemStack.m_150942_(stack, remaining)) {
                // Caps the move at the free room in the existing stack, so a full stack gives
                // moved = 0 and is skipped.
                int moved = Math.min(remaining.m_41613_(), stack.m_41741_() - stack.m_41613_());
                if (moved > 0) {
                    stack.m_41769_(moved);
                    remaining.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < this.items.size() && !remaining.m_41619_(); slot++) {
            if (this.items.get(slot).m_41619_()) {
                this.items.set(slot, remaining.m_41777_());
                // Setting remaining to zero ends the loop, so at most one empty slot is used.
                remaining.m_41764_(0);
            }
        }
        return remaining.m_41619_();
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public UUID ownerUuid() {
        return this.ownerUuid;
    }

    /**
     * A null server is ignored. Crates without an owner are never touched.
     */
    public static void clearActiveMatchCrates(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (ServerLevel level : server.m_129785_()) {
            for (DeathCrateEntity crate : level.m_45976_(
                DeathCrateEntity.class,
                new AABB(-30_000_000, level.m_141937_(), -30_000_000, 30_000_000, level.m_151558_(), 30_000_000)
            )) {
                if (crate.ownerUuid() != null && DealtTeamManager.isActiveMatchMember(crate.ownerUuid(), server)) {
                    crate.m_6211_();
                    crate.m_146870_();
                }
            }
        }
    }

    @Override
    public int m_6643_() {
        return this.items.size();
    }

    @Override
    public boolean m_7983_() {
        return this.items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(this.items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(this.items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // m_6596_ is empty here, so setting a slot triggers no further work.
        this.m_6596_();
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Players may use the crate only while m_6084_ holds and m_20280_ to them is at most 64.0.
        return this.m_6084_() && player.m_20280_(this) <= 64.0;
    }

    @Override
    public void m_6211_() {
        this.items.clear();
    }
}
