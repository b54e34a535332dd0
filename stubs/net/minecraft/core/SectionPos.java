// Stand-in for Minecraft's SectionPos (not served by any registry).
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos m_123196_(ChunkPos chunk, int y) {
        return new SectionPos(chunk.f_45578_, y, chunk.f_45579_);
    }

    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }
}
