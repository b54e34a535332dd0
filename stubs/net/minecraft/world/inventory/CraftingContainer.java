// Stand-in for Minecraft's CraftingContainer (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
