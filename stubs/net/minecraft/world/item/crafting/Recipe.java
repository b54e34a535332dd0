// Stand-in for Minecraft's Recipe (not served by any registry).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container, RegistryAccess access);

    boolean m_8004_(int width, int height);

    RecipeSerializer<?> m_7707_();

    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    default boolean m_5598_() {
        return false;
    }
}
