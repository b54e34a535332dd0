// Stand-in for Minecraft's DimensionType (not served by any registry).
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds two settings, where the game's record holds many more.
 */
public final class DimensionType {
    private final ResourceLocation effectsLocation;
    private final boolean hasCeiling;

    public DimensionType(ResourceLocation effectsLocation, boolean hasCeiling) {
        this.effectsLocation = effectsLocation;
        this.hasCeiling = hasCeiling;
    }

    public ResourceLocation f_63837_() {
        return effectsLocation;
    }

    public boolean m_63960_() {
        return hasCeiling;
    }
}
