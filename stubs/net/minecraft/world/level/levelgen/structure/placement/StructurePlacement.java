// Stand-in for Minecraft's StructurePlacement (not served by any registry).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return false;
    }
}
