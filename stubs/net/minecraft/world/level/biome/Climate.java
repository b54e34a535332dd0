// Stand-in for Minecraft's Climate (not served by any registry).
package net.minecraft.world.level.biome;

public class Climate {
    public static final class Sampler {
    }
}
