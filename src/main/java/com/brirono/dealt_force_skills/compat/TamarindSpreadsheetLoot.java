package com.brirono.dealt_force_skills.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Loot profiles laid out like the rows of a loot spreadsheet, kept under "spreadsheet" in
 * TamarindLootConfig's file: per profile the regular item ids and selectors, the special ones and
 * the ultra-rare ids. A profile is a pool of its own name, so a container can name it. Regular and
 * special candidates are drawn by their own weights inside a quality.
 */
public final class TamarindSpreadsheetLoot {
    private static final String ROOT = "spreadsheet";

    /** Item ids that do not parse are left out. */
    public record Profile(List<ResourceLocation> regular, List<String> regularSelectors,
            List<ResourceLocation> special, List<String> specialSelectors, List<ResourceLocation> ultraRare) {
    }

    private TamarindSpreadsheetLoot() {
    }

    public static int regularWeight() {
        Object configured = TamarindLootConfig.value(List.of(ROOT, "regular_weight"), 4);
        return configured instanceof Number number ? Math.max(0, number.intValue()) : 4;
    }

    public static int specialWeight() {
        Object configured = TamarindLootConfig.value(List.of(ROOT, "special_weight"), 1);
        return configured instanceof Number number ? Math.max(0, number.intValue()) : 1;
    }

    /** Names of the tables under spreadsheet.profiles, in file order. */
    public static List<String> profileNames() {
        return TamarindLootConfig.keys(List.of(ROOT, "profiles"));
    }

    /** The profile of that name, null when there is none. */
    public static Profile profile(String name) {
        if (name == null || !profileNames().contains(name)) {
            return null;
        }
        return new Profile(ids(name, "regular"), TamarindLootConfig.strings(path(name, "regular_selectors")),
                ids(name, "special"), TamarindLootConfig.strings(path(name, "special_selectors")),
                ids(name, "ultra_rare"));
    }

    private static List<ResourceLocation> ids(String profile, String key) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (String text : TamarindLootConfig.strings(path(profile, key))) {
            ResourceLocation id = ResourceLocation.m_135820_(text);
            if (id != null) {
                ids.add(id);
            }
        }
        return List.copyOf(ids);
    }

    private static List<String> path(String profile, String key) {
        return List.of(ROOT, "profiles", profile, key);
    }
}
