// Stand-in for Minecraft's PathComputationType (not served by any registry).
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    ;
}
