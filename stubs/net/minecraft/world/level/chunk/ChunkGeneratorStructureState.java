// Stand-in for Minecraft's ChunkGeneratorStructureState (not served by any registry).
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    public List<StructurePlacement> m_255260_(Holder<Structure> structure) {
        return List.of();
    }

    public List<ChunkPos> m_255182_(ConcentricRingsStructurePlacement placement) {
        return null;
    }

    public long m_254887_() {
        return 0L;
    }
}
