package com.brirono.dealt_force_skills.compat;

import com.brirono.dealt_force_skills.config.TomlConfigFile;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Loot of Tamarind containers in dealttamarindloot.toml under the config directory: which
 * containers refill and from which pool ("containers"), what each fixed pool holds ("pools"), the
 * refill time and the quality weights. TamarindSpreadsheetLoot keeps its profiles in the same file.
 * Every public method is synchronized on the class. Missing keys are written with their defaults
 * and saved at once, because nothing else flushes this file.
 */
public final class TamarindLootConfig {
    public static final String FILE_NAME = "dealttamarindloot.toml";
    private static final String RESET_TICKS = "reset_ticks";
    private static final String WEIGHTS = "quality_weights";
    private static final String CONTAINERS = "containers";
    private static final String POOLS = "pools";
    private static final long DEFAULT_RESET_TICKS = 24000L;
    /** Indexed by DfsItemQuality.tier(): gray, white, green, blue, purple, gold, red, red 7, colorful. */
    private static final int[] DEFAULT_WEIGHTS = { 20, 30, 25, 12, 7, 4, 2, 0, 0 };
    private static final TomlConfigFile FILE =
            new TomlConfigFile(FILE_NAME, true, TamarindLootConfig::populateDefaults);

    /** A container's refill: rolls in [minRolls, maxRolls] from the pool, by quality weights. */
    public record ContainerTable(String pool, int minRolls, int maxRolls, int[] weights) {
    }

    /** Creative tab ids, item selectors to add ("@..." or a glob such as "tacz:*") and globs to leave out. */
    public record PoolSelectors(List<String> tabs, List<String> include, List<String> exclude) {
    }

    private TamarindLootConfig() {
    }

    public static synchronized boolean reload() {
        return FILE.reload();
    }

    /** A copy of the configured weights; a list of the wrong length gives the defaults. */
    public static synchronized int[] defaultWeights() {
        if (config().get(WEIGHTS) instanceof List<?> list && list.size() == DEFAULT_WEIGHTS.length) {
            int[] weights = new int[list.size()];
            for (int i = 0; i < weights.length; i++) {
                weights[i] = list.get(i) instanceof Number number ? Math.max(0, number.intValue()) : 0;
            }
            return weights;
        }
        return DEFAULT_WEIGHTS.clone();
    }

    /** Game ticks before a looted container refills. */
    public static synchronized long resetTicks() {
        Object configured = config().get(RESET_TICKS);
        return configured instanceof Number number ? Math.max(0L, number.longValue()) : DEFAULT_RESET_TICKS;
    }

    /**
     * The table of a block or block entity type id, null when it has none. A container without
     * min_rolls/max_rolls rolls 2 to 5 times, and uses the global weights.
     */
    public static synchronized ContainerTable table(ResourceLocation id) {
        if (id == null || !(config().get(List.of(CONTAINERS, id.toString())) instanceof UnmodifiableConfig table)) {
            return null;
        }
        String pool = table.get("pool") instanceof String name ? name : "";
        if (pool.isBlank()) {
            return null;
        }
        int minRolls = Math.max(0, table.get("min_rolls") instanceof Number number ? number.intValue() : 2);
        int maxRolls = Math.max(minRolls, table.get("max_rolls") instanceof Number number ? number.intValue() : 5);
        return new ContainerTable(pool, minRolls, maxRolls, defaultWeights());
    }

    /** Selectors of a fixed pool; all lists empty for an unknown pool. */
    public static synchronized PoolSelectors selectors(String pool) {
        return new PoolSelectors(strings(List.of(POOLS, pool, "tabs")), strings(List.of(POOLS, pool, "include")),
                strings(List.of(POOLS, pool, "exclude")));
    }

    public static synchronized CommentedFileConfig rawConfig() {
        return config();
    }

    public static synchronized void markDirty() {
        FILE.markDirty();
    }

    public static synchronized void flush() {
        FILE.flush();
    }

    /** For TamarindSpreadsheetLoot: reads a value, writing the default when it is missing. */
    static synchronized Object value(List<String> path, Object defaultValue) {
        return FILE.value(path, defaultValue);
    }

    /** For TamarindSpreadsheetLoot: the string values of a list, empty when missing. */
    static synchronized List<String> strings(List<String> path) {
        List<String> result = new ArrayList<>();
        if (config().get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof String text && !text.isBlank()) {
                    result.add(text.trim());
                }
            }
        }
        return List.copyOf(result);
    }

    /** For TamarindSpreadsheetLoot: the key names of a table, empty when missing. */
    static synchronized List<String> keys(List<String> path) {
        return config().get(path) instanceof UnmodifiableConfig table ? List.copyOf(table.valueMap().keySet()) : List.of();
    }

    private static void populateDefaults() {
        CommentedConfig file = config();
        if (file.get(RESET_TICKS) == null) {
            file.set(RESET_TICKS, DEFAULT_RESET_TICKS);
            file.setComment(RESET_TICKS, "Game ticks before a looted Tamarind container refills.");
            FILE.markDirty();
        }
        if (file.get(WEIGHTS) == null) {
            List<Integer> weights = new ArrayList<>();
            for (int weight : DEFAULT_WEIGHTS) weights.add(weight);
            file.set(WEIGHTS, weights);
            file.setComment(WEIGHTS, "Roll weight per quality: gray, white, green, blue, purple, gold, red, red 7, colorful.");
            FILE.markDirty();
        }
        if (file.get(CONTAINERS) == null) {
            file.set(CONTAINERS, file.createSubConfig());
            file.setComment(CONTAINERS, "Block or block entity id -> { pool = \"safe\", min_rolls = 2, max_rolls = 5 }.");
            FILE.markDirty();
        }
        defaultPool(file, "safe", List.of("@tamarind_room_cards"));
        defaultPool(file, "clothes", List.of("@dfs_helmets", "@dfs_armor"));
        defaultPool(file, "weapons", List.of("@tacz_guns", "@tacz_attachments", "@tacz_ammo"));
        defaultPool(file, "airdrop", List.of("@tacz_guns", "@tacz_attachments", "@dfs_helmets", "@dfs_armor", "@dfs_medicine"));
        defaultPool(file, "tools", List.of("@dfs_repairs"));
        defaultPool(file, "bird_nest", List.of("@dfs_medicine", "@tacz_ammo"));
        if (file.get("spreadsheet") == null) {
            file.set("spreadsheet.regular_weight", 4);
            file.set("spreadsheet.special_weight", 1);
            file.set("spreadsheet.profiles", file.createSubConfig());
            file.setComment("spreadsheet", "TamarindSpreadsheetLoot: profiles.<name> = { regular = [ids], regular_selectors = [],"
                    + " special = [ids], special_selectors = [], ultra_rare = [ids] }; a profile is a pool of its name.");
            FILE.markDirty();
        }
        FILE.flush();
    }

    private static void defaultPool(CommentedConfig file, String pool, List<String> include) {
        if (file.get(List.of(POOLS, pool)) != null) {
            return;
        }
        file.set(List.of(POOLS, pool, "tabs"), new ArrayList<String>());
        file.set(List.of(POOLS, pool, "include"), new ArrayList<>(include));
        file.set(List.of(POOLS, pool, "exclude"), new ArrayList<String>());
        FILE.markDirty();
    }

    private static CommentedFileConfig config() {
        return FILE.config();
    }
}
