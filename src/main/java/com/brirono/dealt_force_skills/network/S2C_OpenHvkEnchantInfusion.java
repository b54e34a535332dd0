/*
 * Carries an infusion block's position, its stored item, enchantment rows with current and max
 * levels, a flag for whether affix editing is offered, and affix rows. It opens
 * HvkEnchantInfusionScreen with them on the client. The wire layout is position, stack,
 * enchantment count and rows, the flag, then affix count and rows. decode must read in exactly
 * this order.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.screen.HvkEnchantInfusionScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the infusion screen: the stored item, the enchantments it can take with their levels, and
 * its affixes when affix editing is available.
 */
public record S2C_OpenHvkEnchantInfusion(BlockPos pos, ItemStack stack, List<Entry> entries,
        boolean apotheosisAvailable, List<AffixEntry> affixes) {
    /**
     * One enchantment row, sent as its id string followed by the current and the maximum level.
     */
    public record Entry(String id, int currentLevel, int maxLevel) {
    }

    /**
     * One affix row. It carries both an id and a separate display name as strings, then the
     * current and the maximum value.
     */
    public record AffixEntry(String id, String name, int currentValue, int maxValue) {
    }

    public static void encode(S2C_OpenHvkEnchantInfusion msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130055_(msg.stack);
        buf.m_130130_(msg.entries.size());
        for (Entry entry : msg.entries) {
            buf.m_130070_(entry.id);
            buf.m_130130_(entry.currentLevel);
            buf.m_130130_(entry.maxLevel);
        }
        // The flag sits between the two lists. Reading it anywhere else would misalign the affix
        // count that follows.
        buf.writeBoolean(msg.apotheosisAvailable);
        buf.m_130130_(msg.affixes.size());
        for (AffixEntry entry : msg.affixes) {
            buf.m_130070_(entry.id);
            buf.m_130070_(entry.name);
            buf.m_130130_(entry.currentValue);
            buf.m_130130_(entry.maxValue);
        }
    }

    public static S2C_OpenHvkEnchantInfusion decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        ItemStack stack = buf.m_130267_();
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>();
        // Arguments are read left to right: id first, then currentLevel, then maxLevel, matching
        // encode's write order.
        for (int i = 0; i < count; i++) entries.add(new Entry(buf.m_130136_(32767), buf.m_130242_(), buf.m_130242_()));
        boolean apotheosis = buf.readBoolean();
        // count is reused for the affix list once the enchantment loop is done.
        count = buf.m_130242_();
        List<AffixEntry> affixes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // As with entries, the id is read before the name and the current value before the
            // max, mirroring encode.
            affixes.add(new AffixEntry(buf.m_130136_(32767), buf.m_130136_(32767), buf.m_130242_(), buf.m_130242_()));
        }
        return new S2C_OpenHvkEnchantInfusion(pos, stack, entries, apotheosis, affixes);
    }

    public static void handle(S2C_OpenHvkEnchantInfusion msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HvkEnchantInfusionScreen.open(msg)));
        ctx.get().setPacketHandled(true);
    }
}
