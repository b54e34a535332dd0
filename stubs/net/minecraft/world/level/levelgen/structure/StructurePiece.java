// Stand-in for Minecraft's StructurePiece (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public abstract class StructurePiece {
    protected BoundingBox f_73383_;

    protected StructurePiece(BoundingBox box) {
        this.f_73383_ = box;
    }

    public BoundingBox m_73547_() {
        return f_73383_;
    }

    public void m_6324_(int dx, int dy, int dz) {
        f_73383_.m_162367_(dx, dy, dz);
    }

    /** The piece's blocks, within the chunk's box: here only a stone floor over its lowest layer. */
    public void postProcess(LevelAccessor level, BoundingBox chunkBox) {
        BoundingBox box = f_73383_;
        if (box.m_162396_() < chunkBox.m_162396_() || box.m_162396_() > chunkBox.m_162400_()) return;
        int maxX = Math.min(box.m_162399_(), chunkBox.m_162399_());
        int maxZ = Math.min(box.m_162401_(), chunkBox.m_162401_());
        for (int x = Math.max(box.m_162395_(), chunkBox.m_162395_()); x <= maxX; x++) {
            for (int z = Math.max(box.m_162398_(), chunkBox.m_162398_()); z <= maxZ; z++) {
                level.m_7731_(new BlockPos(x, box.m_162396_(), z), Blocks.f_50069_.m_49966_(), 2);
            }
        }
    }
}
