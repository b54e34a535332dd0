// Stand-in for Minecraft's RandomSpreadStructurePlacement (not served by any registry).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final boolean triangular;

    public RandomSpreadStructurePlacement(float frequency, int salt, int spacing, int separation, boolean triangular) {
        super(frequency, salt);
        this.spacing = spacing;
        this.separation = separation;
        this.triangular = triangular;
    }

    public int m_205003_() {
        return spacing;
    }

    /** The one chunk of the spacing × spacing cell holding (x, z) where the structure may start. */
    public ChunkPos m_227008_(long seed, int x, int z) {
        int cellX = Math.floorDiv(x, spacing);
        int cellZ = Math.floorDiv(z, spacing);
        RandomSource random = largeFeatureRandom(seed, cellX, cellZ);
        int range = spacing - separation;
        // Triangular is a boolean here, in place of the game's spread type, with the same average
        // of two draws.
        int offsetX = triangular ? (random.m_188503_(range) + random.m_188503_(range)) / 2 : random.m_188503_(range);
        int offsetZ = triangular ? (random.m_188503_(range) + random.m_188503_(range)) / 2 : random.m_188503_(range);
        return new ChunkPos(cellX * spacing + offsetX, cellZ * spacing + offsetZ);
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos potential = m_227008_(state.m_254887_(), chunkX, chunkZ);
        return potential.f_45578_ == chunkX && potential.f_45579_ == chunkZ;
    }
}
