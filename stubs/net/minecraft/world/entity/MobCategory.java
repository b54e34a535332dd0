// Stand-in for Minecraft's MobCategory (not served by any registry).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
