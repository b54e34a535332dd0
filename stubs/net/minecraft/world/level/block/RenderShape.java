// Stand-in for Minecraft's RenderShape (not served by any registry).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
