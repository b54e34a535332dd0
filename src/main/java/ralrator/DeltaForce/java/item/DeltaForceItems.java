/*
 * Holds the deferred register of every item in the deltaforce namespace: fifteen items each given
 * a DfsItemQuality tier, eleven plain ones that all share the WHITE tier, and one CocktailItem.
 * Each entry is built by a supplier when registration runs, which happens only after register
 * attaches ITEMS to the mod event bus. isRawMaterial lets other code pick out the eleven plain
 * items.
 */
package ralrator.DeltaForce.java.item;

import com.brirono.dealt_force_skills.item.DfsItemQuality;
import com.brirono.dealt_force_skills.item.QualityTooltipItem;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DeltaForceItems {
    /**
     * ITEMS must stay declared above every field that uses it: static fields initialize top to
     * bottom, so a field placed earlier would call register on a null ITEMS and fail class
     * initialization.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "deltaforce");
    public static final RegistryObject<Item> TEMP_DF = ITEMS.register("temp_df", () -> qualityItem(DfsItemQuality.WHITE));
    public static final RegistryObject<Item> LOGO_DF = ITEMS.register("logo_df", () -> qualityItem(DfsItemQuality.WHITE));
    public static final RegistryObject<Item> AFRICAN_STAR = ITEMS.register("african_star", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> OCEAN_TEAR = ITEMS.register("ocean_tear", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> EXPERIMENTAL_DATA = ITEMS.register("experimental_data", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> CARBON_FIBER_PLATE = ITEMS.register("carbon_fiber_plate", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> GOLD_BAR = ITEMS.register("gold_bar", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> HIGH_SPEED_DISK_ARRAY = ITEMS.register("high_speed_disk_array", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> GOLD_COIN = ITEMS.register("gold_coin", () -> qualityItem(DfsItemQuality.GOLD));
    public static final RegistryObject<Item> IMPRESSIONIST_PAINTING = ITEMS.register("impressionist_painting", () -> qualityItem(DfsItemQuality.RED));
    public static final RegistryObject<Item> ASARA_CLASSIFIED_DOCS = ITEMS.register("asara_classified_docs", () -> qualityItem(DfsItemQuality.PURPLE));
    public static final RegistryObject<Item> SUGAR_TRIANGLE = ITEMS.register("sugar_triangle", () -> qualityItem(DfsItemQuality.BLUE));
    public static final RegistryObject<Item> SILVER_COIN = ITEMS.register("silver_coin", () -> qualityItem(DfsItemQuality.BLUE));
    public static final RegistryObject<Item> COPPER_COIN = ITEMS.register("copper_coin", () -> qualityItem(DfsItemQuality.GREEN));
    public static final RegistryObject<Item> LITTLE_JOKER = ITEMS.register("little_joker", () -> qualityItem(DfsItemQuality.WHITE));
    /**
     * These plain entries are exactly the eleven that isRawMaterial checks; adding one here does
     * not add it there.
     */
    public static final RegistryObject<Item> JUNIPER_ESSENCE = plainItem("juniper_essence");
    public static final RegistryObject<Item> REFRESHING_DRINK = plainItem("refreshing_drink");
    public static final RegistryObject<Item> AMBER_DEW = plainItem("amber_dew");
    public static final RegistryObject<Item> HONEY_JUICE = plainItem("honey_juice");
    public static final RegistryObject<Item> CRANBERRY_JUICE = plainItem("cranberry_juice");
    public static final RegistryObject<Item> LEMON_JUICE = plainItem("lemon_juice");
    public static final RegistryObject<Item> ORANGE_JUICE = plainItem("orange_juice");
    public static final RegistryObject<Item> COLA = plainItem("cola");
    public static final RegistryObject<Item> SYRUP = plainItem("syrup");
    public static final RegistryObject<Item> SODA_WATER = plainItem("soda_water");
    public static final RegistryObject<Item> TONIC_WATER = plainItem("tonic_water");
    /**
     * The one cocktail. Nothing in the tree names its effects, so drinking it gives none.
     */
    public static final RegistryObject<Item> COCKTAIL = ITEMS.register("cocktail", () -> new CocktailItem(new Item.Properties(), List.of()));
    /**
     * Registers the name under ITEMS with a WHITE-tier item; each name must differ from every
     * other entry in this register.
     */
    private static RegistryObject<Item> plainItem(String name) {
        return ITEMS.register(name, () -> qualityItem(DfsItemQuality.WHITE));
    }

    private static Item qualityItem(DfsItemQuality quality) {
        // A new instance is made on each call, so every registered entry gets its own Item object;
        // the trailing argument is null for all of them.
        return new QualityTooltipItem(new Item.Properties(), quality, null);
    }

    public static boolean isRawMaterial(ItemStack stack) {
        // Compares the stack against each of the eleven plain entries in turn and returns true at
        // the first match; since each get() needs the entry already registered, call this only
        // after registration has run. Example: a SYRUP stack passes at the ninth check.
        return stack.m_150930_(JUNIPER_ESSENCE.get()) || stack.m_150930_(REFRESHING_DRINK.get())
                || stack.m_150930_(AMBER_DEW.get()) || stack.m_150930_(HONEY_JUICE.get())
                || stack.m_150930_(CRANBERRY_JUICE.get()) || stack.m_150930_(LEMON_JUICE.get())
                || stack.m_150930_(ORANGE_JUICE.get()) || stack.m_150930_(COLA.get())
                || stack.m_150930_(SYRUP.get()) || stack.m_150930_(SODA_WATER.get())
                || stack.m_150930_(TONIC_WATER.get());
    }

    public static void register(IEventBus modEventBus) {
        // Must be called during mod setup with the mod event bus; until then none of the suppliers
        // above run and get() on these fields cannot succeed.
        ITEMS.register(modEventBus);
    }
}
