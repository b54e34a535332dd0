package com.brirono.dealt_force_skills.config;

import com.brirono.dealt_force_skills.compat.TamarindLootConfig;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and edits the server config files by dotted key path, for the config commands and the
 * config snapshot. Only keys that already exist in a file can be changed; the change is saved on
 * flush.
 */
public final class ConfigAccess {

    private ConfigAccess() {
    }

    /** Every value of every server file, files in ConfigFileId order, keys in file order. */
    public static List<ConfigEntryData> snapshotAllServerFiles() {
        List<ConfigEntryData> entries = new ArrayList<>();
        for (ConfigFileId file : ConfigFileId.values()) {
            if (file == ConfigFileId.HUD) continue;
            CommentedConfig config = rawConfig(file);
            synchronized (owner(file)) {
                collect(file, config, "", entries);
            }
        }
        return entries;
    }

    /**
     * Parses the raw text as the given kind and stores it under the path. Returns false for the HUD
     * file, a missing key, a key of another kind or a bad value.
     */
    public static boolean applyChange(ConfigFileId file, String path, ConfigEntryData.Kind kind, String raw) {
        if (file == null || file == ConfigFileId.HUD || path == null || path.isBlank()) {
            return false;
        }
        Object parsed;
        try {
            parsed = ConfigEntryData.parse(kind, raw);
        } catch (RuntimeException error) {
            return false;
        }
        synchronized (owner(file)) {
            CommentedConfig config = rawConfig(file);
            Object current = config.get(path);
            if (current == null || ConfigEntryData.Kind.of(current) != kind) {
                return false;
            }
            config.set(path, parsed);
        }
        markDirty(file);
        if (file == ConfigFileId.FORCE) {
            // Live at once, before the file is saved and reloaded.
            DealtForceConfig.setRuntimeOverride(path, parsed);
        }
        return true;
    }

    public static void flush(ConfigFileId file) {
        switch (file) {
            case FORCE -> DealtForceConfig.flush();
            case BASE -> DealtBaseConfig.flush();
            case BOSSES -> DealtBossesConfig.flush();
            case PLAYER -> DealtForcePlayerConfig.flush();
            case SHOP -> DealtForceShopConfig.flush();
            case SHOP_SET -> DealtShopSetConfig.flush();
            case GAMBLER_ARENA -> GamblerArenaConfig.flush();
            case ITEMS_HAVOC -> DealtItemsHavocConfig.flush();
            case TAMARIND_LOOT -> TamarindLootConfig.flush();
            case HUD -> {
                // The HUD file belongs to the client; ClientHudLayout saves it.
            }
        }
    }

    private static void collect(ConfigFileId file, UnmodifiableConfig config, String prefix,
            List<ConfigEntryData> entries) {
        for (Map.Entry<String, Object> entry : config.valueMap().entrySet()) {
            String path = prefix.isEmpty() ? entry.getKey() : prefix + "." + entry.getKey();
            Object value = entry.getValue();
            if (value instanceof UnmodifiableConfig table) {
                collect(file, table, path, entries);
            } else if (ConfigEntryData.Kind.of(value) != null) {
                entries.add(ConfigEntryData.of(file, path, value));
            }
        }
    }

    private static CommentedConfig rawConfig(ConfigFileId file) {
        return switch (file) {
            case FORCE -> DealtForceConfig.rawConfig();
            case BASE -> DealtBaseConfig.rawConfig();
            case BOSSES -> DealtBossesConfig.rawConfig();
            case PLAYER -> DealtForcePlayerConfig.rawConfig();
            case SHOP -> DealtForceShopConfig.rawConfig();
            case SHOP_SET -> DealtShopSetConfig.rawConfig();
            case GAMBLER_ARENA -> GamblerArenaConfig.rawConfig();
            case ITEMS_HAVOC -> DealtItemsHavocConfig.rawConfig();
            case TAMARIND_LOOT -> TamarindLootConfig.rawConfig();
            case HUD -> throw new IllegalArgumentException("The HUD layout is not a server file");
        };
    }

    private static void markDirty(ConfigFileId file) {
        switch (file) {
            case FORCE -> DealtForceConfig.markDirty();
            case BASE -> DealtBaseConfig.markDirty();
            case BOSSES -> DealtBossesConfig.markDirty();
            case PLAYER -> DealtForcePlayerConfig.markDirty();
            case SHOP -> DealtForceShopConfig.markDirty();
            case SHOP_SET -> DealtShopSetConfig.markDirty();
            case GAMBLER_ARENA -> GamblerArenaConfig.markDirty();
            case ITEMS_HAVOC -> DealtItemsHavocConfig.markDirty();
            case TAMARIND_LOOT -> TamarindLootConfig.markDirty();
            case HUD -> {
            }
        }
    }

    /** Each config class synchronizes on itself, so edits here take the same lock. */
    private static Class<?> owner(ConfigFileId file) {
        return switch (file) {
            case FORCE -> DealtForceConfig.class;
            case BASE -> DealtBaseConfig.class;
            case BOSSES -> DealtBossesConfig.class;
            case PLAYER -> DealtForcePlayerConfig.class;
            case SHOP -> DealtForceShopConfig.class;
            case SHOP_SET -> DealtShopSetConfig.class;
            case GAMBLER_ARENA -> GamblerArenaConfig.class;
            case ITEMS_HAVOC -> DealtItemsHavocConfig.class;
            case TAMARIND_LOOT -> TamarindLootConfig.class;
            case HUD -> ConfigAccess.class;
        };
    }
}
