// Stand-in for Minecraft's EnchantmentHelper (not served by any registry).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    private static String listKey(ItemStack stack) {
        return stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return result;
        }
        ListTag list = tag.m_128437_(listKey(stack), 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : BuiltInRegistries.f_256876_.m_7745_(id);
            if (enchantment != null) {
                result.put(enchantment, Math.max(0, Math.min(255, entry.m_128451_("lvl"))));
            }
        }
        return result;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(e.getKey());
            if (id != null && e.getValue() != null) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("id", id.toString());
                entry.m_128376_("lvl", (short) (int) e.getValue());
                list.add(entry);
            }
        }
        // For an enchanted book this overwrites or removes StoredEnchantments. Minecraft instead
        // merges each entry into the stored list, keeps the higher level, and never drops stored
        // entries.
        if (list.isEmpty()) {
            stack.m_41749_(listKey(stack));
        } else {
            stack.m_41784_().m_128365_(listKey(stack), list);
        }
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return stack.m_41619_() ? 0 : m_44831_(stack).getOrDefault(enchantment, 0);
    }
}
