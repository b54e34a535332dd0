// Stand-in for Minecraft's StructureManager (not served by any registry).
package net.minecraft.world.level;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    public void m_220516_(SectionPos pos, Structure structure, StructureStart start, ChunkAccess chunk) {
        chunk.m_213792_(structure, start);
    }

    public void m_220507_(SectionPos pos, Structure structure, long reference, ChunkAccess chunk) {
        chunk.m_207945_(structure, reference);
    }
}
