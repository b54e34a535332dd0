// Stand-in for Minecraft's ChunkGenerator (not served by any registry).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource m_62218_() {
        return biomeSource;
    }

    /**
     * Returns an empty column here, while Minecraft's generators give the blocks the terrain would
     * have in that column.
     */
    public NoiseColumn m_214184_(int x, int z, Level level, RandomState randomState) {
        return new NoiseColumn(level.m_141937_(), new BlockState[0]);
    }

    public WeightedRandomList<MobSpawnSettings.SpawnerData> m_223133_(Holder<Biome> biome, StructureManager structureManager,
            MobCategory category, BlockPos pos) {
        return biome.m_203334_().getMobSettings().getMobs(category);
    }
}
