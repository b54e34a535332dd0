// Stand-in for Minecraft's FixedBiomeSource (not served by any registry).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;

public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        super(List.of(biome));
        this.biome = biome;
    }

    @Override
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return biome;
    }
}
