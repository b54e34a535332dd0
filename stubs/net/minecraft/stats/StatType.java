// Stand-in for Minecraft's StatType (not served by any registry).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public synchronized Stat<T> m_12902_(T value) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
