package com.brirono.dealt_force_skills.util;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tells melee weapons, vanilla and other mods' alike, by their item id.
 */
public final class MeleeWeaponCompat {
    private static final List<String> MELEE_WORDS = List.of("sword", "knife", "dagger", "machete", "katana", "blade", "axe");

    private MeleeWeaponCompat() {
    }

    public static boolean isMeleeWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // A pickaxe is a tool, though its id holds "axe".
        return id != null && !id.m_135815_().contains("pickaxe") && MELEE_WORDS.stream().anyMatch(id.m_135815_()::contains);
    }
}
