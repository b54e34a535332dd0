// Stand-in for Minecraft's Enchantment (not served by any registry).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final int maxLevel;
    private final EnchantmentCategory category;

    public Enchantment(int maxLevel, EnchantmentCategory category) {
        this.maxLevel = maxLevel;
        this.category = category;
    }

    public int m_6586_() {
        return maxLevel;
    }

    public boolean m_6081_(ItemStack stack) {
        return category.m_7454_(stack.m_41720_());
    }

    public String m_44704_() {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(this);
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_44700_(int level) {
        // Minecraft also styles the name grey, or red for a curse; no style is set here.
        MutableComponent name = Component.m_237115_(m_44704_());
        if (level != 1 || maxLevel != 1) {
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }
}
