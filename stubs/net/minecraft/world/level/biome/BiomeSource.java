// Stand-in for Minecraft's BiomeSource (not served by any registry).
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;

public class BiomeSource {
    public Set<Holder<Biome>> m_207840_() {
        return Set.of();
    }
}
