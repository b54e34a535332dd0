// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (not served by any registry).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        CraftingBookCategory category = CraftingBookCategory.MISC;
        if (json.has("category")) {
            try {
                // Matching ignores case here, so "Redstone" gives REDSTONE. Minecraft matches only
                // the lower-case name and falls back to MISC.
                category = CraftingBookCategory.valueOf(json.get("category").getAsString().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                category = CraftingBookCategory.MISC;
            }
        }
        return constructor.m_246712_(id, category);
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T m_246712_(ResourceLocation id, CraftingBookCategory category);
    }
}
