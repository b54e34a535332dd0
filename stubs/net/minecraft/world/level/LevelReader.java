// Stand-in for Minecraft's LevelReader (not served by any registry).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
