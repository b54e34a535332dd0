// Stand-in for Minecraft's Slot (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int index;

    public Slot(Container container, int index) {
        this.f_40218_ = container;
        this.index = index;
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(index);
    }

    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(index, amount);
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }
}
