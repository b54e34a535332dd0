// Stand-in for Minecraft's CraftingBookCategory (not served by any registry).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}
