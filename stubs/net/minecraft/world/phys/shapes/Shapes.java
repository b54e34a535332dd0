// Stand-in for Minecraft's Shapes (not served by any registry).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // A min above its max gives EMPTY here; Minecraft throws IllegalArgumentException.
        return x1 >= x2 || y1 >= y2 || z1 >= z2 ? EMPTY : new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }
}
