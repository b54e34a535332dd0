// Stand-in for Minecraft's RandomState (not served by any registry).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler = new Climate.Sampler();

    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
