// Stand-in for Minecraft's Structure (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final HolderSet<Biome> biomes;
    private final Map<MobCategory, StructureSpawnOverride> spawnOverrides;

    protected Structure(HolderSet<Biome> biomes, Map<MobCategory, StructureSpawnOverride> spawnOverrides) {
        this.biomes = biomes;
        this.spawnOverrides = spawnOverrides;
    }

    public HolderSet<Biome> m_226559_() {
        return biomes;
    }

    public Map<MobCategory, StructureSpawnOverride> m_226612_() {
        return spawnOverrides;
    }

    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templateManager, long seed, ChunkPos chunkPos, int references,
            Level heightAccessor, Predicate<Holder<Biome>> validBiome) {
        return new StructureStart(this, chunkPos, references, new PiecesContainer(List.of()));
    }
}
