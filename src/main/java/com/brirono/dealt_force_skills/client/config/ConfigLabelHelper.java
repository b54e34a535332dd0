package com.brirono.dealt_force_skills.client.config;

import com.brirono.dealt_force_skills.config.ConfigEntryData;

import net.minecraft.network.chat.Component;

/**
 * 配置项的显示文本（文件、类型、当前值）。
 */
public final class ConfigLabelHelper {

    private ConfigLabelHelper() {
    }

    /**
     * Two lines: the file, then the kind and the current value. A list is shown in TOML form, as
     * /df dfs set takes it.
     */
    public static Component entryTooltip(ConfigEntryData entry) {
        return Component.m_237113_("§7文件: " + entry.file().fileName() + "\n"
                + "§7类型: " + kindLabel(entry.kind()) + "  当前值: " + entry.valueText());
    }

    private static String kindLabel(ConfigEntryData.Kind kind) {
        if (kind == null) {
            return "?";
        }
        return switch (kind) {
            case BOOLEAN -> "布尔 (true/false)";
            case INTEGER -> "整数";
            case DOUBLE -> "小数";
            case STRING -> "文本";
            case LIST -> "列表 (TOML)";
        };
    }
}
