// Stand-in for Minecraft's Biome (not served by any registry).
package net.minecraft.world.level.biome;

public final class Biome {
    private final MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}
