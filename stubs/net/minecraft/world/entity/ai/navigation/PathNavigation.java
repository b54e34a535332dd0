// Stand-in for Minecraft's PathNavigation (not served by any registry).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    public boolean m_26519_(double x, double y, double z, double speed) {
        return false;
    }

    public boolean m_5624_(Entity target, double speed) {
        return false;
    }

    public void m_26573_() {
    }
}
