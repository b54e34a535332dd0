// Stand-in for Minecraft's ItemDisplayContext (not served by any registry).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND
}
