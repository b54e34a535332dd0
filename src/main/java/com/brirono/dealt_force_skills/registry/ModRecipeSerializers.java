/*
 * Registers a single recipe serializer, "hvk_enchant_infusion", in the "dealt_force_skills"
 * namespace through a deferred register. The serializer builds each HvkEnchantInfusionRecipe
 * through its constructor reference. HVK_ENCHANT_INFUSION resolves only once RECIPE_SERIALIZERS
 * has been hooked into registration.
 */
package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.recipe.HvkEnchantInfusionRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipeSerializers {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "dealt_force_skills");

    public static final RegistryObject<RecipeSerializer<?>> HVK_ENCHANT_INFUSION = RECIPE_SERIALIZERS.register(
            "hvk_enchant_infusion",
            () -> new SimpleCraftingRecipeSerializer<>(HvkEnchantInfusionRecipe::new));

    private ModRecipeSerializers() {
    }
}
