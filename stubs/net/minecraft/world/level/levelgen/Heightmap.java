// Stand-in for Minecraft's Heightmap (not served by any registry).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
