// Stand-in for Minecraft's ServerLevelAccessor (not served by any registry).
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
