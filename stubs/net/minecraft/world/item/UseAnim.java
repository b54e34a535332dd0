// Stand-in for Minecraft's UseAnim (not served by any registry).
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    DRINK
}
