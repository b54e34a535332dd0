// Stand-in for Minecraft's ServerChunkCache (not served by any registry).
package net.minecraft.server.level;

import net.minecraft.data.worldgen.StructureSets;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    /**
     * Built without the seed or noise settings, unlike Minecraft's, which derives it from both.
     */
    private final RandomState randomState = new RandomState();
    private final ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(ChunkGenerator generator, long seed) {
        this.generator = generator;
        this.generatorState = new ChunkGeneratorStructureState(generator.m_62218_(), seed, StructureSets.VANILLA);
    }

    public ChunkGenerator m_8481_() {
        return generator;
    }

    public RandomState m_214994_() {
        return randomState;
    }

    public ChunkGeneratorStructureState m_255415_() {
        return generatorState;
    }
}
