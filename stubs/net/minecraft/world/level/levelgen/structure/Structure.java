// Stand-in for Minecraft's Structure (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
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
    private static final int SEA_LEVEL = 63;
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

    /**
     * No real generation: where the biome at the chunk's middle is valid, the start is one piece over the chunk,
     * 16 blocks high from sea level; elsewhere it has no pieces.
     */
    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templateManager, long seed, ChunkPos chunkPos, int references,
            Level heightAccessor, Predicate<Holder<Biome>> validBiome) {
        Holder<Biome> biome = biomeSource.m_203407_(QuartPos.m_175400_(chunkPos.m_45604_() + 8),
                QuartPos.m_175400_(SEA_LEVEL), QuartPos.m_175400_(chunkPos.m_45605_() + 8), randomState.m_224579_());
        if (!validBiome.test(biome)) {
            // A new empty start is made each time, while Minecraft returns its single shared
            // invalid start; either way the start reports no pieces.
            return new StructureStart(this, chunkPos, 0, new PiecesContainer(List.of()));
        }
        BoundingBox box = new BoundingBox(chunkPos.m_45604_(), SEA_LEVEL, chunkPos.m_45605_(), chunkPos.m_45608_(),
                SEA_LEVEL + 15, chunkPos.m_45609_());
        StructurePiece piece = new StructurePiece(box) { };
        return new StructureStart(this, chunkPos, references, new PiecesContainer(List.of(piece)));
    }
}
