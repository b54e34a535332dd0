// Stand-in for Minecraft's StructurePlacement (not served by any registry).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    private final float frequency;
    private final int salt;

    protected StructurePlacement(float frequency, int salt) {
        this.frequency = frequency;
        this.salt = salt;
    }

    /**
     * A placement chunk, kept with the placement's frequency; every set draws that with the plain reducer here (the
     * game's legacy reducers and exclusion zones are left out).
     */
    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return isPlacementChunk(state, chunkX, chunkZ)
                && (frequency >= 1.0F || largeFeatureRandom(state.m_254887_(), chunkX, chunkZ).m_188501_() < frequency);
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    /** The random that the game seeds for a region (WorldgenRandom.setLargeFeatureWithSalt). */
    protected RandomSource largeFeatureRandom(long seed, int x, int z) {
        return RandomSource.m_216335_(x * 341873128712L + z * 132897987541L + seed + salt);
    }
}
