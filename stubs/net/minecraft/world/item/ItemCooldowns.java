// Stand-in for Minecraft's ItemCooldowns (not served by any registry).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return cooldowns.containsKey(item);
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(end -> end <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, tickCount + ticks);
    }

    public void m_41527_(Item item) {
        cooldowns.remove(item);
    }
}
