/*
 * An item with a fixed quality that writes its tooltip after the base item's lines: first a
 * quality line, then an optional gray line. The quality field is only returned by quality(), while
 * the tooltip uses the stack's quality.
 */
package com.brirono.dealt_force_skills.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 带品质的物品：提示框第一行是品质（按品质着色，彩色品质逐字彩虹），
 * tooltipKey 非 null 时再加一行灰色说明。
 */
public class QualityTooltipItem extends Item {
    private final DfsItemQuality quality;
    @Nullable
    private final String tooltipKey;

    public QualityTooltipItem(Item.Properties properties, DfsItemQuality quality, @Nullable String tooltipKey) {
        super(properties);
        this.quality = quality;
        this.tooltipKey = tooltipKey;
    }

    public DfsItemQuality quality() {
        return quality;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Calling super first keeps any lines the base item adds above the quality line.
        super.m_7373_(stack, level, tooltip, flag);
        // A tag override (DfsItemQuality.of) wins over the item's own quality, as everywhere else.
        DfsItemQuality shown = DfsItemQuality.of(stack);
        MutableComponent line = Component.m_237110_("tooltip.dealt_force_skills.quality",
                Component.m_237115_("quality.dealt_force_skills." + shown.key()));
        // COLORFUL is the one quality not tinted with color(). Instead, rainbowText receives the
        // whole line, translation argument included.
        tooltip.add(shown == DfsItemQuality.COLORFUL
                ? DfsItemQuality.rainbowText(line)
                : line.m_130938_(style -> style.m_178520_(shown.color())));
        // A null tooltipKey, which the constructor allows, adds no second line. A non-null key is
        // shown translated and in gray.
        if (tooltipKey != null) {
            tooltip.add(Component.m_237115_(tooltipKey).m_130940_(ChatFormatting.GRAY));
        }
    }
}
