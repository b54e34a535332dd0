// Stand-in for Minecraft's ResultContainer (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.f_41583_;

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return result.m_41619_();
    }

    /**
     * Only slot 0 works here; Minecraft's ResultContainer ignores the index and always uses slot
     * 0.
     */
    @Override
    public ItemStack m_8020_(int slot) {
        return slot == 0 ? result : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return m_8016_(slot);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack taken = m_8020_(slot);
        if (slot == 0) {
            result = ItemStack.f_41583_;
        }
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot == 0) {
            result = stack;
        }
    }
}
