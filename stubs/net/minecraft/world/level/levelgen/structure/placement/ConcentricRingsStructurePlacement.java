// Stand-in for Minecraft's ConcentricRingsStructurePlacement (not served by any registry).
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class ConcentricRingsStructurePlacement extends StructurePlacement {
    private final int distance;
    private final int spread;
    private final int count;

    public ConcentricRingsStructurePlacement(int distance, int spread, int count) {
        // Frequency is fixed at 1 here, where the game takes it as an argument, so every ring
        // position is kept.
        super(1.0F, 0);
        this.distance = distance;
        this.spread = spread;
        this.count = count;
    }

    public int distance() {
        return distance;
    }

    public int spread() {
        return spread;
    }

    public int count() {
        return count;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        List<ChunkPos> positions = state.m_255182_(this);
        return positions != null && positions.contains(new ChunkPos(chunkX, chunkZ));
    }
}
