// Stand-in for Minecraft's Property (not served by any registry).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Compared by identity, unlike Minecraft's name-based equality.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
    }

    public String m_61708_() {
        return name;
    }

    public abstract Collection<T> m_6908_();

    @Override
    public String toString() {
        return name;
    }
}
