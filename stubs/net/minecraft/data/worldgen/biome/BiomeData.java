// Stand-in for Minecraft's BiomeData (not served by any registry).
// The vanilla biomes of each dimension, with the monsters that they spawn.
package net.minecraft.data.worldgen.biome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class BiomeData {
    private static final Map<ResourceLocation, Holder<Biome>> BIOMES = new HashMap<>();
    /** Monster weights, as type and weight pairs. STANDARD is what most overworld biomes spawn. */
    private static final Object[] STANDARD = {"spider", 100, "zombie", 95, "zombie_villager", 5, "skeleton", 100,
            "creeper", 100, "slime", 100, "enderman", 10, "witch", 5};
    private static final Object[] NONE = {};

    public static final List<Holder<Biome>> OVERWORLD = concat(
            biomes(STANDARD, "plains", "sunflower_plains", "forest", "flower_forest", "birch_forest", "dark_forest",
                    "old_growth_birch_forest", "old_growth_pine_taiga", "old_growth_spruce_taiga", "taiga",
                    "snowy_taiga", "savanna", "savanna_plateau", "windswept_hills", "windswept_gravelly_hills",
                    "windswept_forest", "windswept_savanna", "jungle", "sparse_jungle", "bamboo_jungle", "badlands",
                    "eroded_badlands", "wooded_badlands", "meadow", "cherry_grove", "grove", "snowy_slopes",
                    "frozen_peaks", "jagged_peaks", "stony_peaks", "beach", "snowy_beach", "stony_shore",
                    "lush_caves"),
            biomes(new Object[] {"spider", 100, "zombie", 95, "zombie_villager", 5, "skeleton", 20, "creeper", 100,
                    "slime", 100, "enderman", 10, "witch", 5, "stray", 80}, "snowy_plains", "ice_spikes"),
            biomes(new Object[] {"spider", 100, "zombie", 19, "zombie_villager", 1, "skeleton", 100, "creeper", 100,
                    "slime", 100, "enderman", 10, "witch", 5, "husk", 80}, "desert"),
            biomes(with(STANDARD, "slime", 1), "swamp", "mangrove_swamp"),
            biomes(with(STANDARD, "drowned", 100), "river"),
            biomes(with(STANDARD, "drowned", 1), "frozen_river"),
            biomes(with(STANDARD, "drowned", 5), "warm_ocean", "lukewarm_ocean", "deep_lukewarm_ocean", "ocean",
                    "deep_ocean", "cold_ocean", "deep_cold_ocean", "frozen_ocean", "deep_frozen_ocean"),
            biomes(with(STANDARD, "drowned", 95), "dripstone_caves"),
            biomes(NONE, "mushroom_fields", "deep_dark"));
    public static final List<Holder<Biome>> NETHER = concat(
            biomes(new Object[] {"ghast", 50, "zombified_piglin", 100, "magma_cube", 2, "enderman", 1, "piglin", 15},
                    "nether_wastes"),
            biomes(new Object[] {"skeleton", 20, "ghast", 50, "enderman", 1}, "soul_sand_valley"),
            biomes(new Object[] {"zombified_piglin", 1, "hoglin", 9, "piglin", 5}, "crimson_forest"),
            biomes(new Object[] {"enderman", 1}, "warped_forest"),
            biomes(new Object[] {"ghast", 40, "magma_cube", 100}, "basalt_deltas"));
    public static final List<Holder<Biome>> END = biomes(new Object[] {"enderman", 10}, "the_end", "end_highlands",
            "end_midlands", "small_end_islands", "end_barrens");

    static {
        biomes(NONE, "the_void");
    }

    private BiomeData() {
    }

    public static Holder<Biome> holder(String id) {
        Holder<Biome> biome = BIOMES.get(new ResourceLocation(id));
        if (biome == null) {
            throw new IllegalArgumentException("Unknown biome " + id);
        }
        return biome;
    }

    /** A spawn list given as type and weight pairs. */
    public static WeightedRandomList<MobSpawnSettings.SpawnerData> spawns(Object... pairs) {
        List<MobSpawnSettings.SpawnerData> spawns = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // Entries carry just a type and a weight; Minecraft's spawn entries also give a
            // minimum and maximum group size.
            spawns.add(new MobSpawnSettings.SpawnerData(EntityType.byString((String) pairs[i]), (Integer) pairs[i + 1]));
        }
        return WeightedRandomList.create(spawns);
    }

    private static List<Holder<Biome>> biomes(Object[] monsters, String... ids) {
        // Each biome gets only a monster list; Minecraft's biomes also fill other categories, such
        // as creatures and ambient mobs.
        MobSpawnSettings settings = new MobSpawnSettings(Map.of(MobCategory.MONSTER, spawns(monsters)));
        List<Holder<Biome>> result = new ArrayList<>();
        for (String id : ids) {
            // Biomes are direct holders with no key, so asking one for its key gives empty;
            // Minecraft's biomes come from its biome registry as keyed references.
            Holder<Biome> biome = Holder.m_205709_(new Biome(settings));
            BIOMES.put(new ResourceLocation(id), biome);
            result.add(biome);
        }
        return result;
    }

    private static Object[] with(Object[] monsters, String type, int weight) {
        Object[] result = Arrays.copyOf(monsters, monsters.length + 2);
        result[monsters.length] = type;
        result[monsters.length + 1] = weight;
        return result;
    }

    @SafeVarargs
    private static List<Holder<Biome>> concat(List<Holder<Biome>>... lists) {
        List<Holder<Biome>> result = new ArrayList<>();
        for (List<Holder<Biome>> list : lists) {
            result.addAll(list);
        }
        return List.copyOf(result);
    }
}
