// Stand-in for Minecraft's EnchantmentCategory (not served by any registry).
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    DIGGER;

    public boolean m_7454_(Item item) {
        return item.m_41462_() > 0 && !(item instanceof ArmorItem);
    }
}
