// Stand-in for Minecraft's CheckerboardColumnBiomeSource (not served by any registry).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;

public class CheckerboardColumnBiomeSource extends BiomeSource {
    private final List<Holder<Biome>> allowedBiomes;
    private final int bitShift;

    public CheckerboardColumnBiomeSource(List<Holder<Biome>> allowedBiomes, int size) {
        super(allowedBiomes);
        this.allowedBiomes = List.copyOf(allowedBiomes);
        this.bitShift = size + 2;
    }

    @Override
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return allowedBiomes.get(Math.floorMod((quartX >> bitShift) + (quartZ >> bitShift), allowedBiomes.size()));
    }
}
