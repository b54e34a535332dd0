// Stand-in for Minecraft's LevelEntityGetter (not served by any registry).
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> m_142273_();
}
