// Stand-in for Minecraft's StructureSpawnOverride (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.level.biome.MobSpawnSettings;

public record StructureSpawnOverride(WeightedRandomList<MobSpawnSettings.SpawnerData> f_210044_) {
}
