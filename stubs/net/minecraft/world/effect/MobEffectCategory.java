// Stand-in for Minecraft's MobEffectCategory (not served by any registry).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
