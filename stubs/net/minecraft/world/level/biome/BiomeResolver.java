// Stand-in for Minecraft's BiomeResolver (not served by any registry).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

@FunctionalInterface
public interface BiomeResolver {
    Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
