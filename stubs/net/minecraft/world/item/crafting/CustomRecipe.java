// Stand-in for Minecraft's CustomRecipe (not served by any registry).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public abstract class CustomRecipe implements CraftingRecipe {
    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
    }

    @Override
    public boolean m_5598_() {
        return true;
    }
}
