// Stand-in for Minecraft's LevelAccessor (not served by any registry).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
