/*
 * A block item whose display name and tooltip depend on a fixed Kind given at construction.
 * ASARA_ARENA names are shown in red and get sixteen translated lore lines. ENCHANT_INFUSION gets
 * six lines. ADVANCED_SPAWNER gets a single gray line.
 */
package com.brirono.dealt_force_skills.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class HvkLoreBlockItem extends BlockItem {
    private final Kind kind;

    public HvkLoreBlockItem(Block block, Item.Properties properties, Kind kind) {
        super(block, properties);
        this.kind = kind;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component name = super.m_7626_(stack);
        // The name is copied with m_6881_ before being colored, so the component returned by super
        // is left unchanged.
        return kind == Kind.ASARA_ARENA ? name.m_6881_().m_130940_(ChatFormatting.RED) : name;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (kind == Kind.ASARA_ARENA) {
            addRange(tooltip, "hvk_asara_arena", 1, 6, ChatFormatting.WHITE);
            tooltip.add(Component.m_237119_());
            addRange(tooltip, "hvk_asara_arena", 7, 15, ChatFormatting.WHITE);
            tooltip.add(Component.m_237119_());
            addRange(tooltip, "hvk_asara_arena", 16, 16, ChatFormatting.RED);
            return;
        }
        if (kind == Kind.ENCHANT_INFUSION) {
            addRange(tooltip, "hvk_enchant_infusion", 1, 2, ChatFormatting.GRAY);
            addRange(tooltip, "hvk_enchant_infusion", 3, 5, ChatFormatting.WHITE);
            addRange(tooltip, "hvk_enchant_infusion", 6, 6, ChatFormatting.GRAY);
            return;
        }
        // Any Kind not matched above, which here means only ADVANCED_SPAWNER, falls through to
        // this single gray line.
        tooltip.add(Component.m_237115_("tooltip.dealt_force_skills.hvk_advanced_spawner.obtain")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Adds translation keys of the form tooltip.dealt_force_skills.<key>.<n> for each n from first
     * to last, inclusive. Passing the same first and last adds exactly one line.
     */
    private static void addRange(List<Component> tooltip, String key, int first, int last, ChatFormatting color) {
        for (int line = first; line <= last; line++) {
            tooltip.add(Component.m_237115_("tooltip.dealt_force_skills." + key + "." + line)
                    .m_130940_(color));
        }
    }

    public enum Kind {
        ASARA_ARENA,
        ENCHANT_INFUSION,
        ADVANCED_SPAWNER
    }
}
