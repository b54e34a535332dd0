// Stand-in for Minecraft's ChunkAccess (not served by any registry).
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess {
    protected final ChunkPos f_187604_;
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private final Map<Structure, LongSet> structuresRefences = new HashMap<>();
    private final int minQuartY;
    private final int quartHeight;
    private Holder<Biome>[] biomes;

    protected ChunkAccess(ChunkPos pos, int minY, int height) {
        this.f_187604_ = pos;
        this.minQuartY = QuartPos.m_175400_(minY);
        this.quartHeight = QuartPos.m_175400_(height);
    }

    public void m_213792_(Structure structure, StructureStart start) {
        structureStarts.put(structure, start);
    }

    public Map<Structure, StructureStart> m_6633_() {
        return Map.copyOf(structureStarts);
    }

    public void m_8040_(Map<Structure, StructureStart> starts) {
        structureStarts.clear();
        structureStarts.putAll(starts);
    }

    public void m_207945_(Structure structure, long reference) {
        structuresRefences.computeIfAbsent(structure, key -> new LongOpenHashSet()).add(reference);
    }

    public Map<Structure, LongSet> m_62769_() {
        return Map.copyOf(structuresRefences);
    }

    public void m_62737_(Map<Structure, LongSet> references) {
        structuresRefences.clear();
        structuresRefences.putAll(references);
    }

    /**
     * Empty here, and no method tracks an unsaved flag, while Minecraft records it and also sets
     * it when starts or references change.
     */
    public void m_8092_(boolean unsaved) {
    }

    /** Fills the chunk's biomes, one per 4 × 4 × 4 cell, from the resolver. */
    @SuppressWarnings("unchecked")
    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) {
        Holder<Biome>[] filled = new Holder[16 * quartHeight];
        int quartX = QuartPos.m_175400_(f_187604_.m_45604_());
        int quartZ = QuartPos.m_175400_(f_187604_.m_45605_());
        for (int y = 0; y < quartHeight; y++) {
            for (int z = 0; z < 4; z++) {
                for (int x = 0; x < 4; x++) {
                    filled[(y * 4 + z) * 4 + x] = resolver.m_203407_(quartX + x, minQuartY + y, quartZ + z, sampler);
                }
            }
        }
        biomes = filled;
    }

    /** The biome filled in for the cell, null before the chunk's biomes were filled. */
    public Holder<Biome> m_203495_(int quartX, int quartY, int quartZ) {
        if (biomes == null) return null;
        int y = Math.max(0, Math.min(quartHeight - 1, quartY - minQuartY));
        return biomes[(y * 4 + (quartZ & 3)) * 4 + (quartX & 3)];
    }
}
