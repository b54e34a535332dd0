// Stand-in for Minecraft's TransientCraftingContainer (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;

    public TransientCraftingContainer(int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    /**
     * No menu is told of the change here; the game's container calls slotsChanged so the crafting
     * result updates.
     */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }
}
