// Stand-in for Minecraft's DifficultyInstance (not served by any registry).
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }
}
