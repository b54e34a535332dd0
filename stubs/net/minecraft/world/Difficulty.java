// Stand-in for Minecraft's Difficulty (not served by any registry).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    NORMAL
}
