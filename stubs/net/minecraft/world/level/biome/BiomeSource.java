// Stand-in for Minecraft's BiomeSource (not served by any registry).
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;

public abstract class BiomeSource implements BiomeResolver {
    private final Set<Holder<Biome>> possibleBiomes;

    protected BiomeSource(List<Holder<Biome>> possibleBiomes) {
        this.possibleBiomes = Set.copyOf(possibleBiomes);
    }

    public Set<Holder<Biome>> m_207840_() {
        return possibleBiomes;
    }
}
