// Stand-in for Minecraft's StructureSets (not served by any registry).
// The vanilla structure sets, each with the placement that its structures share.
package net.minecraft.data.worldgen;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public final class StructureSets {
    /**
     * No set here carries vanilla's extra placement data: the pillager outpost's exclusion zone
     * around villages, the legacy frequency reduction of outposts, buried treasure and mineshafts,
     * and buried treasure's locate offset.
     */
    public static final List<StructureSet> VANILLA = List.of(
            set(spread(34, 8, false, 10387312), "village_plains", "village_desert", "village_savanna", "village_snowy",
                    "village_taiga"),
            set(spread(32, 8, false, 14357617), "desert_pyramid"),
            set(spread(32, 8, false, 14357618), "igloo"),
            set(spread(32, 8, false, 14357619), "jungle_pyramid"),
            set(spread(32, 8, false, 14357620), "swamp_hut"),
            set(new RandomSpreadStructurePlacement(0.2F, 165745296, 32, 8, false), "pillager_outpost"),
            set(spread(24, 8, false, 20083232), "ancient_city"),
            set(spread(32, 5, true, 10387313), "monument"),
            set(spread(80, 20, true, 10387319), "mansion"),
            set(new RandomSpreadStructurePlacement(0.01F, 0, 1, 0, false), "buried_treasure"),
            set(new RandomSpreadStructurePlacement(0.004F, 0, 1, 0, false), "mineshaft", "mineshaft_mesa"),
            set(spread(40, 15, false, 34222645), "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle",
                    "ruined_portal_swamp", "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether"),
            set(spread(24, 4, false, 165745295), "shipwreck", "shipwreck_beached"),
            set(spread(20, 8, false, 14357621), "ocean_ruin_cold", "ocean_ruin_warm"),
            set(spread(27, 4, false, 30084232), "fortress", "bastion_remnant"),
            set(spread(2, 1, false, 14357921), "nether_fossil"),
            set(spread(20, 11, true, 10387313), "end_city"),
            set(new ConcentricRingsStructurePlacement(32, 3, 128), "stronghold"),
            set(spread(34, 8, false, 83469867), "trail_ruins"));

    private StructureSets() {
    }

    private static RandomSpreadStructurePlacement spread(int spacing, int separation, boolean triangular, int salt) {
        return new RandomSpreadStructurePlacement(1.0F, salt, spacing, separation, triangular);
    }

    private static StructureSet set(StructurePlacement placement, String... structures) {
        return new StructureSet(Stream.of(structures).map(Structures::get).toList(), placement);
    }
}
