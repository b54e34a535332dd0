// Stand-in for Minecraft's MobCategory (not served by any registry).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC
}
