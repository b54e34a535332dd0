// Stand-in for Minecraft's Items (not served by any registry).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

public class Items {
    /**
     * Apart from the armour and the spawn egg, each item here is a plain Item. Minecraft uses
     * specialised classes for several of them, such as AxeItem for the axes, BlockItem for cobweb
     * and EnderpearlItem for ender_pearl, so behaviour tied to those subclasses is absent here.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41863_ = register("cobweb", new Item(new Item.Properties()));
    public static final Item f_42340_ = register("scaffolding", new Item(new Item.Properties()));
    public static final Item f_42363_ = register("honey_block", new Item(new Item.Properties()));
    public static final Item f_42386_ = register("iron_axe", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42391_ = register("diamond_axe", new Item(new Item.Properties().m_41503_(1561)));
    public static final Item f_42396_ = register("netherite_axe", new Item(new Item.Properties().m_41503_(2031)));
    public static final Item f_42403_ = register("gunpowder", new Item(new Item.Properties()));
    public static final Item f_42468_ = armor("iron_helmet", EquipmentSlot.HEAD, 165);
    public static final Item f_42469_ = armor("iron_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item f_42470_ = armor("iron_leggings", EquipmentSlot.LEGS, 225);
    public static final Item f_42471_ = armor("iron_boots", EquipmentSlot.FEET, 195);
    public static final Item f_42472_ = armor("diamond_helmet", EquipmentSlot.HEAD, 363);
    public static final Item f_42473_ = armor("diamond_chestplate", EquipmentSlot.CHEST, 528);
    public static final Item f_42474_ = armor("diamond_leggings", EquipmentSlot.LEGS, 495);
    public static final Item f_42475_ = armor("diamond_boots", EquipmentSlot.FEET, 429);
    public static final Item f_42480_ = armor("netherite_helmet", EquipmentSlot.HEAD, 407);
    public static final Item f_42481_ = armor("netherite_chestplate", EquipmentSlot.CHEST, 592);
    public static final Item f_42482_ = armor("netherite_leggings", EquipmentSlot.LEGS, 555);
    public static final Item f_42483_ = armor("netherite_boots", EquipmentSlot.FEET, 481);
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    public static final Item f_42542_ = register("magma_cream", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42591_ = register("spider_eye", new Item(new Item.Properties()));
    public static final Item f_42592_ = register("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));
    public static final Item f_42688_ = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item f_42689_ = register("firework_star", new Item(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42737_ = register("spectral_arrow", new Item(new Item.Properties()));
    public static final Item f_42738_ = register("tipped_arrow", new Item(new Item.Properties()));
    public static final Item f_151041_ = register("pointed_dripstone", new Item(new Item.Properties()));
    public static final Item f_151055_ = register("powder_snow_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_220224_ = register("echo_shard", new Item(new Item.Properties()));

    static {
        register("skeleton_spawn_egg", new SpawnEggItem(EntityType.f_20524_, 0xC1C1C1, 0x494949, new Item.Properties()));
    }

    private static Item armor(String name, EquipmentSlot slot, int durability) {
        return register(name, new ArmorItem(slot, new Item.Properties().m_41503_(durability)));
    }

    private static Item register(String name, Item item) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", name), item);
    }
}
