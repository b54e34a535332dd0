/*
 * Registers every item on one deferred register through three helpers that wrap the item
 * constructors. equipment() builds a DfsEquipmentItem with a slot and a quality. qualityItem()
 * builds a QualityTooltipItem with a quality and no tooltip key, and plainItem() is qualityItem()
 * fixed to WHITE. Items with their own classes, and the block items, are registered directly, each
 * supplier making a fresh Item.Properties. A block item's supplier calls get() on its ModBlocks
 * entry, so it can run only once that entry is registered.
 */
package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.item.AcceleratedTroopsSpawnEggItem;
import com.brirono.dealt_force_skills.item.DfsEquipmentItem;
import com.brirono.dealt_force_skills.item.DfsItemQuality;
import com.brirono.dealt_force_skills.item.HookAuthorBlessingItem;
import com.brirono.dealt_force_skills.item.HvkBrainUnitItem;
import com.brirono.dealt_force_skills.item.HvkLoreBlockItem;
import com.brirono.dealt_force_skills.item.PortableAdsDeviceItem;
import com.brirono.dealt_force_skills.item.QualityTooltipItem;
import com.brirono.dealt_force_skills.item.RespawnBeaconItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every item of the "dealt_force_skills" namespace. Each supplier runs only when ITEMS fires on
 * the bus; the block items read ModBlocks, whose entries Forge registers first.
 * Quality: the helmets and the body armours rise one colour per protection step, in the order in
 * which the shop and the commander's supply list them; the three repair kit grades go green, blue,
 * purple; everything else that nothing grades is WHITE, as DeltaForceItems does for its plain
 * ingredients.
 */
public final class ModItems {
    /**
     * Must stay the first static field; the helpers below register through it.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "dealt_force_skills");

    // Helmets.
    public static final RegistryObject<Item> H01_TACTICAL_HELMET = equipment("h01_tactical_helmet", EquipmentSlot.HEAD, DfsItemQuality.WHITE);
    /**
     * Helmet grades run WHITE once, GREEN twice, BLUE three times and PURPLE three times, then a
     * single GOLD and a single RED. A helmet placed outside the run of its grade would break the
     * rising order the class comment describes.
     */
    public static final RegistryObject<Item> MC_BALLISTIC_HELMET = equipment("mc_ballistic_helmet", EquipmentSlot.HEAD, DfsItemQuality.GREEN);
    public static final RegistryObject<Item> DAS_BALLISTIC_HELMET = equipment("das_ballistic_helmet", EquipmentSlot.HEAD, DfsItemQuality.GREEN);
    public static final RegistryObject<Item> H07_TACTICAL_HELMET = equipment("h07_tactical_helmet", EquipmentSlot.HEAD, DfsItemQuality.BLUE);
    public static final RegistryObject<Item> MC201_BALLISTIC_HELMET = equipment("mc201_ballistic_helmet", EquipmentSlot.HEAD, DfsItemQuality.BLUE);
    public static final RegistryObject<Item> RIOT_HELMET = equipment("riot_helmet", EquipmentSlot.HEAD, DfsItemQuality.BLUE);
    public static final RegistryObject<Item> DICH1_TACTICAL_HELMET = equipment("dich1_tactical_helmet", EquipmentSlot.HEAD, DfsItemQuality.PURPLE);
    public static final RegistryObject<Item> D6_TACTICAL_HELMET = equipment("d6_tactical_helmet", EquipmentSlot.HEAD, DfsItemQuality.PURPLE);
    public static final RegistryObject<Item> GN_HEAVY_HELMET = equipment("gn_heavy_helmet", EquipmentSlot.HEAD, DfsItemQuality.PURPLE);
    public static final RegistryObject<Item> DICH9_HEAVY_HELMET = equipment("dich9_heavy_helmet", EquipmentSlot.HEAD, DfsItemQuality.GOLD);
    public static final RegistryObject<Item> MASK1_IRON_WALL_HELMET = equipment("mask1_iron_wall_helmet", EquipmentSlot.HEAD, DfsItemQuality.RED);

    // Body armours.
    public static final RegistryObject<Item> NYLON_BODY_ARMOR = equipment("nylon_body_armor", EquipmentSlot.CHEST, DfsItemQuality.WHITE);
    /**
     * Body armours climb WHITE, two GREEN, two BLUE, two PURPLE and two GOLD; unlike the helmets,
     * none is RED.
     */
    public static final RegistryObject<Item> LIGHT_BODY_ARMOR = equipment("light_body_armor", EquipmentSlot.CHEST, DfsItemQuality.GREEN);
    public static final RegistryObject<Item> STANDARD_BALLISTIC_VEST = equipment("standard_ballistic_vest", EquipmentSlot.CHEST, DfsItemQuality.GREEN);
    public static final RegistryObject<Item> HVK_QUICK_RELEASE_BODY_ARMOR = equipment("hvk_quick_release_body_armor", EquipmentSlot.CHEST, DfsItemQuality.BLUE);
    public static final RegistryObject<Item> ASSAULT_BALLISTIC_VEST = equipment("assault_ballistic_vest", EquipmentSlot.CHEST, DfsItemQuality.BLUE);
    public static final RegistryObject<Item> SAMURAI_BALLISTIC_VEST = equipment("samurai_ballistic_vest", EquipmentSlot.CHEST, DfsItemQuality.PURPLE);
    public static final RegistryObject<Item> ELITE_BALLISTIC_VEST = equipment("elite_ballistic_vest", EquipmentSlot.CHEST, DfsItemQuality.PURPLE);
    public static final RegistryObject<Item> HVK2_BODY_ARMOR = equipment("hvk2_body_armor", EquipmentSlot.CHEST, DfsItemQuality.GOLD);
    public static final RegistryObject<Item> HA2_HEAVY_BODY_ARMOR = equipment("ha2_heavy_body_armor", EquipmentSlot.CHEST, DfsItemQuality.GOLD);

    // Repair kits; TamarindCompatEvents finds them by the "repair_kit" in their ids.
    public static final RegistryObject<Item> STANDARD_ARMOR_REPAIR_KIT = qualityItem("standard_armor_repair_kit", DfsItemQuality.GREEN);
    /**
     * Paired per grade, armour kit then helmet kit, both with the same quality. They go through
     * qualityItem(), so they carry no tooltip key.
     */
    public static final RegistryObject<Item> STANDARD_HELMET_REPAIR_KIT = qualityItem("standard_helmet_repair_kit", DfsItemQuality.GREEN);
    public static final RegistryObject<Item> PRECISION_ARMOR_REPAIR_KIT = qualityItem("precision_armor_repair_kit", DfsItemQuality.BLUE);
    public static final RegistryObject<Item> PRECISION_HELMET_REPAIR_KIT = qualityItem("precision_helmet_repair_kit", DfsItemQuality.BLUE);
    public static final RegistryObject<Item> ADVANCED_ARMOR_REPAIR_KIT = qualityItem("advanced_armor_repair_kit", DfsItemQuality.PURPLE);
    public static final RegistryObject<Item> ADVANCED_HELMET_REPAIR_KIT = qualityItem("advanced_helmet_repair_kit", DfsItemQuality.PURPLE);

    // Medicines.
    public static final RegistryObject<Item> CAR_FIRST_AID_KIT = plainItem("car_first_aid_kit");
    /**
     * Every medicine, consumable and material uses plainItem(), so each is a WHITE
     * QualityTooltipItem with a null tooltip key and default Item.Properties.
     */
    public static final RegistryObject<Item> FIELD_FIRST_AID_KIT = plainItem("field_first_aid_kit");
    public static final RegistryObject<Item> SIMPLE_INJECTOR = plainItem("simple_injector");
    public static final RegistryObject<Item> STRONG_INJECTOR = plainItem("strong_injector");
    public static final RegistryObject<Item> OUTDOOR_MEDICAL_KIT = plainItem("outdoor_medical_kit");
    public static final RegistryObject<Item> BATTLEFIELD_MEDICAL_KIT = plainItem("battlefield_medical_kit");
    public static final RegistryObject<Item> CAT_TOURNIQUET = plainItem("cat_tourniquet");
    public static final RegistryObject<Item> DVE_PAINKILLER = plainItem("dve_painkiller");
    public static final RegistryObject<Item> DEK_FIELD_SURGICAL_PACK = plainItem("dek_field_surgical_pack");

    // Consumables.
    public static final RegistryObject<Item> SPECIAL_EQUIPMENT_SUPPLY = plainItem("special_equipment_supply");
    /**
     * Like the medicines, nothing here sets behaviour for these beyond what QualityTooltipItem
     * itself does.
     */
    public static final RegistryObject<Item> PROTOTYPE_MADNESS_COMPOUND = plainItem("prototype_madness_compound");
    public static final RegistryObject<Item> CRANBERRY_SPECIAL = plainItem("cranberry_special");
    public static final RegistryObject<Item> MIST_MORNING = plainItem("mist_morning");
    public static final RegistryObject<Item> ASARA_STYLE = plainItem("asara_style");
    public static final RegistryObject<Item> REIS_DANCE = plainItem("reis_dance");
    public static final RegistryObject<Item> OE2_COMBAT_STIMULANT = plainItem("oe2_combat_stimulant");

    // Materials.
    public static final RegistryObject<Item> BALLISTIC_CERAMIC = plainItem("ballistic_ceramic");
    /**
     * Adding a material needs only a new field, since the field initializer registers it. The id
     * must be unique in the namespace, because the register rejects a duplicate name.
     */
    public static final RegistryObject<Item> SPECIAL_STEEL = plainItem("special_steel");
    public static final RegistryObject<Item> TITANIUM_ALLOY = plainItem("titanium_alloy");
    public static final RegistryObject<Item> ANIMAL_GLAND = plainItem("animal_gland");
    public static final RegistryObject<Item> RAW_WOOD_PLANK = plainItem("raw_wood_plank");
    public static final RegistryObject<Item> PH_REGULATOR = plainItem("ph_regulator");
    public static final RegistryObject<Item> GLASS_SYRINGE = plainItem("glass_syringe");
    public static final RegistryObject<Item> ANTIOXIDANT_STABILIZER = plainItem("antioxidant_stabilizer");
    public static final RegistryObject<Item> ELECTRIC_MOTOR = plainItem("electric_motor");
    public static final RegistryObject<Item> POLYETHYLENE_FIBER = plainItem("polyethylene_fiber");
    public static final RegistryObject<Item> ARAMID_FIBER = plainItem("aramid_fiber");
    public static final RegistryObject<Item> POLYMER_FABRIC = plainItem("polymer_fabric");
    public static final RegistryObject<Item> DIGITAL_CALIPER = plainItem("digital_caliper");
    public static final RegistryObject<Item> HIGH_OUTPUT_CRUSHING_PLIERS = plainItem("high_output_crushing_pliers");
    public static final RegistryObject<Item> PROGRAMMABLE_PROCESSOR = plainItem("programmable_processor");
    public static final RegistryObject<Item> PREMIUM_COFFEE_BEANS = plainItem("premium_coffee_beans");
    public static final RegistryObject<Item> DRIFTWOOD = plainItem("driftwood");

    /**
     * Listed among the deltaforce valuables by DeltaForceCreativeTabs: BLUEPRINT between the red
     * ones and the gold coin, DANCING_LADY between two blue ones.
     */
    public static final RegistryObject<Item> BLUEPRINT = qualityItem("blueprint", DfsItemQuality.RED);
    /**
     * BLUE, one grade under BLUEPRINT and ETERNAL_LOVE_BLESSING, which are both RED; all three
     * carry no tooltip key.
     */
    public static final RegistryObject<Item> DANCING_LADY = qualityItem("dancing_lady", DfsItemQuality.BLUE);
    /** Sold in the GTI trading hall for 3,550,336. */
    public static final RegistryObject<Item> ETERNAL_LOVE_BLESSING = qualityItem("eternal_love_blessing", DfsItemQuality.RED);

    // Items with their own classes; each sets its own quality and stack size.
    public static final RegistryObject<Item> HOOK_AUTHOR_BLESSING = ITEMS.register("hook_author_blessing", () -> new HookAuthorBlessingItem(new Item.Properties()));
    /**
     * Each supplier makes a fresh Item.Properties, so these items share no settings object; any
     * stack limit comes from the item class's own constructor.
     */
    public static final RegistryObject<Item> RESPAWN_BEACON = ITEMS.register("respawn_beacon", () -> new RespawnBeaconItem(new Item.Properties()));
    public static final RegistryObject<Item> PORTABLE_ADS_DEVICE = ITEMS.register("portable_ads_device", () -> new PortableAdsDeviceItem(new Item.Properties()));
    /**
     * No entity type is passed in here; whatever the egg spawns is decided inside
     * AcceleratedTroopsSpawnEggItem.
     */
    public static final RegistryObject<Item> ACCELERATED_TROOPS_SPAWN_EGG = ITEMS.register("accelerated_troops_spawn_egg",
            () -> new AcceleratedTroopsSpawnEggItem(new Item.Properties()));
    /**
     * Though it has its own class, it is the one item here whose quality and tooltip key are
     * passed from this file: RED, and a translation key under tooltip.dealt_force_skills.
     */
    public static final RegistryObject<Item> HVK_BRAIN_UNIT = ITEMS.register("hvk_brain_unit",
            () -> new HvkBrainUnitItem(new Item.Properties(), DfsItemQuality.RED, "tooltip.dealt_force_skills.hvk_brain_unit"));

    // Block items.
    public static final RegistryObject<Item> GTI_SPECIAL_OPERATIONS = ITEMS.register("gti_special_operations",
            () -> new BlockItem(ModBlocks.GTI_SPECIAL_OPERATIONS.get(), new Item.Properties()));
    /**
     * The three HvkLoreBlockItem entries differ only in their ModBlocks entry and their Kind.
     * Nothing checks that a block and its Kind match, so this list is what keeps them paired.
     */
    public static final RegistryObject<Item> HVK_ADVANCED_SPAWNER = ITEMS.register("hvk_advanced_spawner",
            () -> new HvkLoreBlockItem(ModBlocks.HVK_ADVANCED_SPAWNER.get(), new Item.Properties(), HvkLoreBlockItem.Kind.ADVANCED_SPAWNER));
    public static final RegistryObject<Item> HVK_ASARA_ARENA = ITEMS.register("hvk_asara_arena",
            () -> new HvkLoreBlockItem(ModBlocks.HVK_ASARA_ARENA.get(), new Item.Properties(), HvkLoreBlockItem.Kind.ASARA_ARENA));
    public static final RegistryObject<Item> HVK_ENCHANT_INFUSION = ITEMS.register("hvk_enchant_infusion",
            () -> new HvkLoreBlockItem(ModBlocks.HVK_ENCHANT_INFUSION.get(), new Item.Properties(), HvkLoreBlockItem.Kind.ENCHANT_INFUSION));
    /**
     * A plain BlockItem, like the template constructor below, so these two get neither a quality
     * nor a lore Kind.
     */
    public static final RegistryObject<Item> HVK_CLONE_PROTOTYPE = ITEMS.register("hvk_clone_prototype",
            () -> new BlockItem(ModBlocks.HVK_CLONE_PROTOTYPE.get(), new Item.Properties()));
    public static final RegistryObject<Item> HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR = ITEMS.register("hvk_advanced_standard_template_constructor",
            () -> new BlockItem(ModBlocks.HVK_ADVANCED_STANDARD_TEMPLATE_CONSTRUCTOR.get(), new Item.Properties()));

    /**
     * Delegates to qualityItem(), so any change to that helper reaches every plain item too.
     */
    private static RegistryObject<Item> plainItem(String name) {
        return qualityItem(name, DfsItemQuality.WHITE);
    }

    /**
     * Makes a new QualityTooltipItem per entry, built when the register fires. Apart from its id,
     * the captured quality is all that sets one entry apart from another.
     */
    private static RegistryObject<Item> qualityItem(String name, DfsItemQuality quality) {
        // A null tooltip key, as DeltaForceItems passes for its plain items.
        return ITEMS.register(name, () -> new QualityTooltipItem(new Item.Properties(), quality, null));
    }

    /**
     * Slot and quality are captured per entry: HEAD for the helmets and CHEST for the body armours
     * above, both built as the same DfsEquipmentItem class.
     */
    private static RegistryObject<Item> equipment(String name, EquipmentSlot slot, DfsItemQuality quality) {
        return ITEMS.register(name, () -> new DfsEquipmentItem(new Item.Properties(), slot, quality));
    }

    /**
     * Static registry holder only.
     */
    private ModItems() {
    }
}
