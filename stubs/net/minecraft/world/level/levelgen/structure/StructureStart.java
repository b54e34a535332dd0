// Stand-in for Minecraft's StructureStart (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public class StructureStart {
    private final ChunkPos chunkPos;
    private final int references;
    private final PiecesContainer pieceContainer;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieceContainer = pieceContainer;
    }

    public ChunkPos m_163625_() {
        return chunkPos;
    }

    public int m_73608_() {
        return references;
    }

    public List<StructurePiece> m_73602_() {
        return pieceContainer.f_192741_();
    }

    public boolean m_73603_() {
        return !m_73602_().isEmpty();
    }

    public BoundingBox m_73601_() {
        List<StructurePiece> pieces = m_73602_();
        if (pieces.isEmpty()) throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        BoundingBox first = pieces.get(0).m_73547_();
        BoundingBox box = new BoundingBox(first.m_162395_(), first.m_162396_(), first.m_162398_(),
                first.m_162399_(), first.m_162400_(), first.m_162401_());
        for (StructurePiece piece : pieces) box.m_162386_(piece.m_73547_());
        return box;
    }

    public void m_226850_(ServerLevelAccessor level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        // Every piece goes to postProcess here, without Minecraft's check that its box meets the
        // chunk's box; the piece's own clipping keeps its blocks inside.
        for (StructurePiece piece : m_73602_()) {
            piece.postProcess(level, box);
        }
    }
}
