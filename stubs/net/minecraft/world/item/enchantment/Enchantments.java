// Stand-in for Minecraft's Enchantments (not served by any registry).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final Enchantment f_44985_ = register("silk_touch", new Enchantment(1, EnchantmentCategory.DIGGER));

    private static Enchantment register(String name, Enchantment enchantment) {
        return Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation("minecraft", name), enchantment);
    }
}
