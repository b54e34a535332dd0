// Stand-in for Minecraft's WorldBorder (not served by any registry).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double size = 5.9999968E7;

    public boolean m_61937_(BlockPos pos) {
        double half = size / 2.0;
        return pos.m_123341_() + 1 > -half && pos.m_123341_() < half && pos.m_123343_() + 1 > -half && pos.m_123343_() < half;
    }
}
