// Stand-in for Minecraft's Structures (not served by any registry).
// The vanilla structures, each with the biomes of its has_structure tag and the monster list that replaces the
// biome's in it.
package net.minecraft.data.worldgen;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.data.worldgen.biome.BiomeData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;

public final class Structures {
    private static final Map<ResourceLocation, Structure> VANILLA = new LinkedHashMap<>();

    static {
        String[] beach = {"beach", "snowy_beach"};
        String[] ocean = {"deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean", "frozen_ocean",
                "ocean", "cold_ocean", "lukewarm_ocean", "warm_ocean"};
        String[] river = {"river", "frozen_river"};
        String[] mountain = {"meadow", "frozen_peaks", "jagged_peaks", "stony_peaks", "snowy_slopes", "cherry_grove"};
        String[] hill = {"windswept_hills", "windswept_forest", "windswept_gravelly_hills"};
        String[] taiga = {"taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga"};
        String[] jungle = {"bamboo_jungle", "jungle", "sparse_jungle"};
        String[] forest = {"forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "grove"};
        String[] badlands = {"badlands", "eroded_badlands", "wooded_badlands"};
        add("pillager_outpost", biomes(mountain, "desert", "plains", "savanna", "snowy_plains", "taiga", "grove"),
                monsters("pillager", 1));
        add("mineshaft", biomes(ocean, river, mountain, hill, taiga, jungle, forest, "stony_shore",
                "mushroom_fields", "ice_spikes", "windswept_savanna", "desert", "savanna", "snowy_plains", "plains",
                "sunflower_plains", "swamp", "mangrove_swamp", "savanna_plateau", "dripstone_caves", "lush_caves"));
        add("mineshaft_mesa", biomes(badlands));
        add("mansion", biomes("dark_forest"));
        add("jungle_pyramid", biomes("bamboo_jungle", "jungle"));
        add("desert_pyramid", biomes("desert"));
        add("igloo", biomes("snowy_taiga", "snowy_plains", "snowy_slopes"));
        add("shipwreck", biomes(ocean));
        add("shipwreck_beached", biomes(beach));
        // Minecraft's swamp hut also overrides creature spawns, with cats.
        add("swamp_hut", biomes("swamp"), monsters("witch", 1));
        add("stronghold", BiomeData.OVERWORLD);
        // Minecraft's monument also empties its underground water creature and axolotl lists.
        add("monument", biomes("deep_frozen_ocean", "deep_cold_ocean", "deep_ocean", "deep_lukewarm_ocean"),
                monsters("guardian", 1));
        add("ocean_ruin_cold", biomes("frozen_ocean", "cold_ocean", "ocean", "deep_frozen_ocean", "deep_cold_ocean",
                "deep_ocean"));
        add("ocean_ruin_warm", biomes("lukewarm_ocean", "warm_ocean", "deep_lukewarm_ocean"));
        add("fortress", BiomeData.NETHER, monsters("blaze", 10, "zombified_piglin", 5, "wither_skeleton", 8,
                "skeleton", 2, "magma_cube", 3));
        add("nether_fossil", biomes("soul_sand_valley"));
        add("end_city", biomes("end_highlands", "end_midlands"));
        add("buried_treasure", biomes(beach));
        add("bastion_remnant", biomes("crimson_forest", "nether_wastes", "soul_sand_valley", "warped_forest"));
        add("village_plains", biomes("plains", "meadow"));
        add("village_desert", biomes("desert"));
        add("village_savanna", biomes("savanna"));
        add("village_snowy", biomes("snowy_plains"));
        add("village_taiga", biomes("taiga"));
        add("ruined_portal", biomes(beach, river, taiga, forest, "mushroom_fields", "ice_spikes", "dripstone_caves",
                "lush_caves", "savanna", "snowy_plains", "plains", "sunflower_plains"));
        add("ruined_portal_desert", biomes("desert"));
        add("ruined_portal_jungle", biomes(jungle));
        add("ruined_portal_swamp", biomes("swamp", "mangrove_swamp"));
        add("ruined_portal_mountain", biomes(badlands, hill, mountain, "savanna_plateau", "windswept_savanna",
                "stony_shore"));
        add("ruined_portal_ocean", biomes(ocean));
        add("ruined_portal_nether", BiomeData.NETHER);
        // The ancient city's list is empty: no monster spawns in it.
        add("ancient_city", biomes("deep_dark"), monsters());
        add("trail_ruins", biomes("taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga",
                "old_growth_birch_forest", "jungle"));
    }

    private Structures() {
    }

    public static void bootstrap(Registry<Structure> registry) {
        VANILLA.forEach(registry::register);
    }

    public static Structure get(String id) {
        return VANILLA.get(new ResourceLocation(id));
    }

    private static void add(String id, List<Holder<Biome>> biomes) {
        add(id, biomes, Map.of());
    }

    private static void add(String id, List<Holder<Biome>> biomes, Map<MobCategory, StructureSpawnOverride> overrides) {
        Set<Holder<Biome>> allowed = Set.copyOf(biomes);
        VANILLA.put(new ResourceLocation(id), new Structure(allowed::contains, overrides) { });
    }

    /** The monster list, as type and weight pairs, that replaces the biome's inside the structure. */
    private static Map<MobCategory, StructureSpawnOverride> monsters(Object... pairs) {
        // Overrides carry no bounding-box type; Minecraft's say whether they apply in each piece,
        // as for the fortress and swamp hut, or in the whole structure.
        return Map.of(MobCategory.MONSTER, new StructureSpawnOverride(BiomeData.spawns(pairs)));
    }

    /** The biomes of the given ids and groups of ids (the biome tags that the has_structure tags hold). */
    private static List<Holder<Biome>> biomes(Object... idsAndGroups) {
        Set<Holder<Biome>> result = new LinkedHashSet<>();
        for (Object part : idsAndGroups) {
            for (String id : part instanceof String[] group ? group : new String[] {(String) part}) {
                result.add(BiomeData.holder(id));
            }
        }
        return List.copyOf(result);
    }
}
