// Stand-in for Minecraft's SpawnGroupData (not served by any registry).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
