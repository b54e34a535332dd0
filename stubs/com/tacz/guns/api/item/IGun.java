// Stand-in for TaCZ's IGun: implemented by TaCZ's gun items, of which there are none here (not served by any registry).
package com.tacz.guns.api.item;

import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    boolean allowAttachment(ItemStack gun, ItemStack attachment);

    void installAttachment(ItemStack gun, ItemStack attachment);
}
