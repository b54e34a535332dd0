// Stand-in for Minecraft's MobSpawnType (not served by any registry).
package net.minecraft.world.entity;

public enum MobSpawnType {
    SPAWNER,
    STRUCTURE,
    COMMAND
}
