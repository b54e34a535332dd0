/*
 * Keeps one item stack in a block and lets a nearby server player insert it, take it back, and
 * raise or lower its enchantment levels and affix values for an experience cost. Every action
 * first checks access, changes the stored stack, marks the block changed, and then calls open,
 * which rebuilds the full enchantment and affix lists and sends them to that player. The stored
 * stack is written under the "Stored" key when saved and restored from it when loaded.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.compat.ApotheosisCompat;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenHvkEnchantInfusion;
import com.brirono.dealt_force_skills.registry.ModBlockEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class HvkEnchantInfusionBlockEntity extends BlockEntity {
    /**
     * The single stored stack; ItemStack.f_41583_ stands for "nothing stored", and every action
     * tests it with m_41619_ before use.
     */
    private ItemStack stored = ItemStack.f_41583_;

    public HvkEnchantInfusionBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HVK_ENCHANT_INFUSION.get(), pos, state);
    }

    public void open(ServerPlayer player) {
        if (!this.accessible(player)) {
            return;
        }
        // Existing levels are read once so that each registry entry below can show its current
        // level, or 0 if absent.
        Map<Enchantment, Integer> current = EnchantmentHelper.m_44831_(this.stored);
        ArrayList<S2C_OpenHvkEnchantInfusion.Entry> entries = new ArrayList<S2C_OpenHvkEnchantInfusion.Entry>();
        if (!this.stored.m_41619_()) {
            for (Map.Entry<ResourceKey<Enchantment>, Enchantment> registryEntry : BuiltInRegistries.f_256876_.m_6579_()) {
                Enchantment enchantment = registryEntry.getValue();
                int existing = current.getOrDefault(enchantment, 0);
                // An enchantment is listed if the item already has it, if the item is
                // Items.f_42690_, or if m_6081_ accepts the item.
                if (existing <= 0 && !this.stored.m_150930_(Items.f_42690_) && !enchantment.m_6081_(this.stored)) continue;
                // The offered cap is five times the level from ApotheosisCompat, e.g. a max of 4
                // gives a cap of 20.
                entries.add(new S2C_OpenHvkEnchantInfusion.Entry(registryEntry.getKey().m_135782_().toString(), existing, ApotheosisCompat.enchantmentMaxLevel(enchantment, enchantment.m_6586_()) * 5));
            }
        }
        // Sorting by id gives the client a stable order whatever order the registry yields.
        entries.sort(Comparator.comparing(S2C_OpenHvkEnchantInfusion.Entry::id));
        ArrayList<S2C_OpenHvkEnchantInfusion.AffixEntry> affixEntries = new ArrayList<S2C_OpenHvkEnchantInfusion.AffixEntry>();
        for (ApotheosisCompat.AffixEntry entry : ApotheosisCompat.listAffixes(this.stored)) {
            // Caps the list at 8192 entries; any further affixes are not sent.
            if (affixEntries.size() >= 8192) break;
            affixEntries.add(new S2C_OpenHvkEnchantInfusion.AffixEntry(entry.id(), entry.name(), entry.currentValue(), entry.maxValue()));
        }
        NetworkHandler.sendToPlayer(new S2C_OpenHvkEnchantInfusion(this.f_58858_, this.stored.m_41777_(), entries, ApotheosisCompat.isAffixEditingAvailable(), affixEntries), player);
    }

    public void insertFromSlot(ServerPlayer player, int selectedSlot) {
        ItemStack playerStack;
        // Only one stack can be held, and slot indices 0 to 35 are accepted; an empty slot does
        // nothing.
        if (!this.accessible(player) || !this.stored.m_41619_() || selectedSlot < 0 || selectedSlot >= 36 || (playerStack = player.m_150109_().m_8020_(selectedSlot)).m_41619_()) {
            return;
        }
        // The stack object itself moves into the block and the slot is emptied, so the item is not
        // duplicated.
        this.stored = playerStack;
        player.m_150109_().m_6836_(selectedSlot, ItemStack.f_41583_);
        this.m_6596_();
        player.f_36095_.m_38946_();
        this.open(player);
    }

    public void retrieve(ServerPlayer player) {
        if (!this.accessible(player) || this.stored.m_41619_()) {
            return;
        }
        // If m_36054_ cannot place the stack, it stays stored, but the screen is still refreshed.
        if (player.m_150109_().m_36054_(this.stored)) {
            this.stored = ItemStack.f_41583_;
        }
        this.m_6596_();
        player.f_36095_.m_38946_();
        this.open(player);
    }

    public void apply(ServerPlayer player, String enchantmentId, int requestedLevel) {
        if (!this.accessible(player) || this.stored.m_41619_()) {
            return;
        }
        ResourceLocation id = ResourceLocation.m_135820_(enchantmentId);
        Enchantment enchantment = id == null ? null : BuiltInRegistries.f_256876_.m_6612_(id).orElse(null);
        if (enchantment == null) {
            return;
        }
        LinkedHashMap<Enchantment, Integer> current = new LinkedHashMap<Enchantment, Integer>(EnchantmentHelper.m_44831_(this.stored));
        int oldLevel = current.getOrDefault(enchantment, 0);
        int max = ApotheosisCompat.enchantmentMaxLevel(enchantment, enchantment.m_6586_()) * 5;
        // The request is clamped to 0..max, e.g. 25 with a cap of 20 becomes 20, and -3 becomes 0
        // (removal).
        int level = Math.max(0, Math.min(max, requestedLevel));
        // Same eligibility rule as the list in open, so a hand-made request cannot add an
        // enchantment the screen would not offer.
        if (oldLevel == 0 && !this.stored.m_150930_(Items.f_42690_) && !enchantment.m_6081_(this.stored)) {
            return;
        }
        // Positive delta is a cost in f_36078_ and negative delta a refund, e.g. going from 3 to 7
        // needs at least 4; from 7 to 2 gives 5 back.
        int delta = level - oldLevel;
        // The cost is checked before any change so a failed request leaves the item untouched; the
        // f_35937_ abilities flag waives it.
        if (delta > 0 && !player.m_150110_().f_35937_ && player.f_36078_ < delta) {
            player.m_5661_(Component.m_237110_("message.dealt_force_skills.hvk_enchant_infusion.no_experience", delta), true);
            return;
        }
        if (level == 0) {
            current.remove(enchantment);
        } else {
            current.put(enchantment, level);
        }
        EnchantmentHelper.m_44865_(current, this.stored);
        if (!player.m_150110_().f_35937_ && delta != 0) {
            // Charging happens only after the enchantments are written, and passing -delta also
            // returns levels when lowering.
            player.m_6749_(-delta);
        }
        if (delta > 0) {
            player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.HVK_ENCHANT_INFUSION_UPGRADE.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        } else if (delta < 0) {
            player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.HVK_ENCHANT_INFUSION_DOWNGRADE_OR_CLEAR.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        this.m_6596_();
        this.open(player);
    }

    public void applyAffix(ServerPlayer player, String affixId, int requestedValue) {
        if (!this.accessible(player) || this.stored.m_41619_() || !ApotheosisCompat.isAffixEditingAvailable()) {
            return;
        }
        int max = ApotheosisCompat.affixMaxValue();
        // A non-positive max means affix editing has no usable range, so nothing is changed.
        if (max <= 0) {
            return;
        }
        int value = Math.max(0, Math.min(max, requestedValue));
        if (value > 0 && !ApotheosisCompat.canApplyAffix(this.stored, affixId)) {
            player.m_5661_(Component.m_237115_((String)"message.dealt_force_skills.hvk_enchant_infusion.affix_not_applicable"), true);
            return;
        }
        // Affixes cost the chosen value in f_36079_; setting a value of 0 is free and gives no
        // refund.
        if (value > 0 && !player.m_150110_().f_35937_ && player.f_36079_ < value) {
            player.m_5661_(Component.m_237110_("message.dealt_force_skills.hvk_enchant_infusion.no_experience_points", value), true);
            return;
        }
        // Cost is taken only if ApotheosisCompat reports the change was made.
        if (!ApotheosisCompat.applyAffix(this.stored, affixId, value)) {
            return;
        }
        if (!player.m_150110_().f_35937_ && value > 0) {
            player.m_6756_(-value);
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), value > 0 ? ModSounds.HVK_ENCHANT_INFUSION_UPGRADE.get() : ModSounds.HVK_ENCHANT_INFUSION_DOWNGRADE_OR_CLEAR.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        this.m_6596_();
        this.open(player);
    }

    public void dropStoredItem() {
        // Dropping is skipped without a level, when f_46443_ is set, or when nothing is stored.
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || this.stored.m_41619_()) {
            return;
        }
        Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5, this.stored);
        // Clearing after the drop keeps a later save from writing the dropped item back.
        this.stored = ItemStack.f_41583_;
    }

    private boolean accessible(ServerPlayer player) {
        // The player must be in this block's level and within a distance value of 64 from the
        // block centre, offset 0.5 on each axis.
        return player.m_9236_() == this.f_58857_ && player.m_20275_((double)this.f_58858_.m_123341_() + 0.5, (double)this.f_58858_.m_123342_() + 0.5, (double)this.f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An empty slot writes no "Stored" key, which loading reads back as empty.
        if (!this.stored.m_41619_()) {
            tag.m_128365_("Stored", this.stored.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key resets the slot to empty rather than keeping any earlier value.
        this.stored = tag.m_128441_("Stored") ? ItemStack.m_41712_(tag.m_128469_("Stored")) : ItemStack.f_41583_;
    }
}
