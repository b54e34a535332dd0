// Stand-in for Minecraft's GameType (not served by any registry).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    SPECTATOR;
}
