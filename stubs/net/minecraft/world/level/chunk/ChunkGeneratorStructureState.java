// Stand-in for Minecraft's ChunkGeneratorStructureState (not served by any registry).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final long seed;
    private final List<StructureSet> possibleStructureSets = new ArrayList<>();
    private final Map<ConcentricRingsStructurePlacement, List<ChunkPos>> ringPositions = new HashMap<>();

    /** Keeps the sets that have a structure for one of the biome source's biomes. */
    public ChunkGeneratorStructureState(BiomeSource biomeSource, long seed, List<StructureSet> structureSets) {
        this.seed = seed;
        for (StructureSet set : structureSets) {
            if (set.structures().stream().anyMatch(structure -> biomeSource.m_207840_().stream()
                    .anyMatch(structure.m_226559_()::m_203333_))) {
                possibleStructureSets.add(set);
            }
        }
    }

    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        List<StructurePlacement> placements = new ArrayList<>();
        for (StructureSet set : possibleStructureSets) {
            if (set.structures().contains(structure.m_203334_())) placements.add(set.placement());
        }
        return placements;
    }

    /** The ring positions of a placement of this level's sets, null for any other. */
    public List<ChunkPos> m_255182_(ConcentricRingsStructurePlacement placement) {
        if (possibleStructureSets.stream().noneMatch(set -> set.placement() == placement)) return null;
        return ringPositions.computeIfAbsent(placement, this::generateRingPositions);
    }

    public long m_254887_() {
        return seed;
    }

    /**
     * The placement's count positions on rings around the origin: spread on the first ring, more on each outer one.
     * The game then moves each to a preferred biome nearby; here they stay where the ring puts them.
     */
    private List<ChunkPos> generateRingPositions(ConcentricRingsStructurePlacement placement) {
        List<ChunkPos> positions = new ArrayList<>();
        int distance = placement.distance();
        int count = placement.count();
        int spread = placement.spread();
        RandomSource random = RandomSource.m_216335_(seed);
        double angle = random.m_188500_() * Math.PI * 2.0;
        int inRing = 0;
        int ring = 0;
        for (int i = 0; i < count; i++) {
            double radius = 4 * distance + distance * ring * 6 + (random.m_188500_() - 0.5) * distance * 2.5;
            positions.add(new ChunkPos((int) Math.round(Math.cos(angle) * radius),
                    (int) Math.round(Math.sin(angle) * radius)));
            angle += Math.PI * 2.0 / spread;
            if (++inRing == spread) {
                ring++;
                inRing = 0;
                spread = Math.min(spread + 2 * spread / (ring + 1), count - i);
                angle += random.m_188500_() * Math.PI * 2.0;
            }
        }
        return List.copyOf(positions);
    }
}
