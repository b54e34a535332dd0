// Stand-in for Minecraft's CraftingRecipe (not served by any registry).
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
}
