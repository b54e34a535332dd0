// Stand-in for Minecraft's Container (not served by any registry).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int amount);

    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    default int m_6893_() {
        return 64;
    }

    /**
     * In the game's interface m_6596_ and m_6542_ have no defaults.
     */
    default void m_6596_() {
    }

    default boolean m_6542_(Player player) {
        return true;
    }

    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) {
            m_6836_(i, ItemStack.f_41583_);
        }
    }
}
