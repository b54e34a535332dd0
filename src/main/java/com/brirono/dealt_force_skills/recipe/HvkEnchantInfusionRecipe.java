/*
 * Defines a custom crafting recipe that accepts only stacks of Items.f_42690_ and needs nine of
 * them, each with different NBT, to yield one new ModItems.HVK_ENCHANT_INFUSION stack. A static
 * handler on the Forge event bus checks each crafted result, and for that item a luck-based roll
 * can empty it and message the player.
 */
package com.brirono.dealt_force_skills.recipe;

import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModRecipeSerializers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registering on the FORGE bus is what makes onCrafted run; without it, crafting this item would
 * never fail.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HvkEnchantInfusionRecipe extends CustomRecipe {
    public HvkEnchantInfusionRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    // Requires exactly nine stacks of the input item, each with different NBT.
    public boolean m_5818_(CraftingContainer container, Level level) {
        // Empty slots are skipped, so only occupied slots count toward nine. Objects.equals also
        // treats two untagged (null) stacks as duplicates, so at most one untagged stack is
        // allowed.
        List<CompoundTag> tags = new java.util.ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (!stack.m_150930_(Items.f_42690_)) return false;
            CompoundTag tag = stack.m_41783_();
            if (tags.stream().anyMatch(existing -> Objects.equals(existing, tag))) return false;
            tags.add(tag == null ? null : tag.m_6426_());
        }
        // This needs exactly nine, not at least nine. Eight distinct stacks plus an empty slot
        // gives 8 and fails, and a larger container with ten distinct stacks also fails.
        return tags.size() == 9;
    }

    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return new ItemStack(ModItems.HVK_ENCHANT_INFUSION.get());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // A 2x2 grid gives 4 and is rejected, while a 3x3 grid gives 9 and is accepted.
        return width * height >= 9;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122780_(9, Ingredient.m_43929_(Items.f_42690_));
    }

    @Override
    public boolean m_5598_() {
        return false;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.HVK_ENCHANT_INFUSION.get();
    }

    // Crafting may fail and consume the result; luck lowers the chance down to a floor.
    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!event.getCrafting().m_150930_(ModItems.HVK_ENCHANT_INFUSION.get())) {
            return;
        }
        float luck = Math.max(0f, event.getEntity().m_36336_());
        // Negative luck is clamped to 0, which gives the top chance of 0.99. Each point of luck
        // takes off 0.05, so luck 10 gives 0.49, and from about luck 19 the 0.04 floor holds.
        float failureChance = Math.max(0.04f, 0.99f - luck * 0.05f);
        if (event.getEntity().m_217043_().m_188501_() < failureChance) {
            // A failed craft sets the crafted stack's count to zero, so the player gets no result.
            event.getCrafting().m_41764_(0);
            event.getEntity().m_5661_(Component.m_237115_("message.dealt_force_skills.hvk_enchant_infusion.craft_failed"), true);
        }
    }
}
