// Stand-in for Minecraft's ChunkAccess (not served by any registry).
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess {
    protected final ChunkPos f_187604_;
    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    private final Map<Structure, LongSet> structuresRefences = new HashMap<>();

    protected ChunkAccess(ChunkPos pos) {
        this.f_187604_ = pos;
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

    public void m_8092_(boolean unsaved) {
    }

    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) {
    }
}
