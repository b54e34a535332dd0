// Stand-in for Minecraft's MobSpawnSettings (not served by any registry).
package net.minecraft.world.level.biome;

import java.util.Map;
import net.minecraft.util.random.WeightedEntry;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, WeightedRandomList<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, WeightedRandomList<SpawnerData>> spawners) {
        this.spawners = Map.copyOf(spawners);
    }

    public WeightedRandomList<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, WeightedRandomList.m_146329_());
    }

    /**
     * Unlike Minecraft's SpawnerData, this keeps no minimum or maximum group count, only a type
     * and a weight.
     */
    public static class SpawnerData implements WeightedEntry {
        public final EntityType<?> f_48404_;
        private final int weight;

        public SpawnerData(EntityType<?> type, int weight) {
            this.f_48404_ = type;
            this.weight = weight;
        }

        @Override
        public int getWeight() {
            return weight;
        }
    }
}
