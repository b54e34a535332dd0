package com.brirono.dealt_force_skills.compat;

import com.mojang.logging.LogUtils;
import com.brirono.dealt_force_skills.item.DfsItemQuality;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Optional compatibility with RarityCore.
 *
 * When RarityCore is present, the {@link DfsItemQuality} of every Dealt Force Skills item
 * (and every Tamarind item, when Tamarind is loaded) is registered as a RarityCore rarity level.
 * RarityCore's API is only reached through reflection, so no optional-dependency classes are
 * referenced directly.
 */
public final class RarityCoreCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RARITY_CORE_MOD_ID = "raritycore";
    private static final String TAMARIND_MOD_ID = "tamarind";
    private static final String RARITY_CORE_API =
            "org.yanbwe.raritycore.api.RarityCoreAPI";

    private RarityCoreCompat() {
    }

    public static void registerRarities() {
        // Without RarityCore nothing is collected and its classes are never touched.
        if (!ModList.get().isLoaded(RARITY_CORE_MOD_ID)) return;

        // LinkedHashMap keeps the items in the registry's iteration order when the map is passed
        // on.
        Map<Item, Integer> rarities = new LinkedHashMap<>();
        boolean registerTamarind = ModList.get().isLoaded(TAMARIND_MOD_ID);
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Items with no registry key are skipped. Tamarind items count only while Tamarind is
            // loaded.
            boolean owned = id != null &&
                    ("dealt_force_skills".equals(id.m_135827_())
                            || registerTamarind && TAMARIND_MOD_ID.equals(id.m_135827_()));
            if (!owned) continue;
            rarities.put(item, rarityCoreLevel(DfsItemQuality.of(item.m_7968_())));
        }
        // With no matching items, the reflective lookup is not attempted at all.
        if (rarities.isEmpty()) return;

        try {
            // The API class is loaded through this mod's class loader and initialized before its
            // method is looked up.
            Class<?> apiClass = Class.forName(
                    RARITY_CORE_API, true, RarityCoreCompat.class.getClassLoader());
            Method registerRarities = apiClass.getMethod("registerRarities", Map.class);
            // A null receiver means registerRarities is called as a static method.
            registerRarities.invoke(null, rarities);
            LOGGER.info("Registered {} Dealt Force Skills/Tamarind item rarities with RarityCore",
                    rarities.size());
        } catch (ReflectiveOperationException | LinkageError error) {
            LOGGER.warn("RarityCore was detected, but its public rarity registration API was unavailable",
                    error);
        }
    }

    /**
     * Maps a quality to its RarityCore rarity level: GRAY 0 through COLORFUL 8.
     */
    static int rarityCoreLevel(DfsItemQuality quality) {
        // This switch has no default, so a new quality constant will not compile until it gets a
        // level here.
        return switch (quality) {
            case GRAY -> 0;
            case WHITE -> 1;
            case GREEN -> 2;
            case BLUE -> 3;
            case PURPLE -> 4;
            case GOLD -> 5;
            case RED -> 6;
            case RED_7 -> 7;
            case COLORFUL -> 8;
        };
    }
}
