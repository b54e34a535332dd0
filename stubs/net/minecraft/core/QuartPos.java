// Stand-in for Minecraft's QuartPos (not served by any registry).
package net.minecraft.core;

public final class QuartPos {
    public static int m_175400_(int blockCoord) {
        return blockCoord >> 2;
    }

    public static int m_175402_(int quartCoord) {
        return quartCoord << 2;
    }
}
