/*
 * Builds the Haff coin shop list afresh on every call. Helmets, armor and medicine come from fixed
 * lists of this mod's items, and the three TaCZ categories are filtered by type from
 * TaczShopCatalog's current entries. Each entry's price is read from the shop config at
 * "haff_prices.<category id>.<entry id>", defaulting to and floored at 0. setHaffPrice walks that
 * same list to find the entry a stack belongs to, writes the price under the entry's path and
 * flushes the config, so the next entries() call already sees the new price.
 */
package com.brirono.dealt_force_skills.shop;

import com.brirono.dealt_force_skills.config.DealtForceShopConfig;
import com.brirono.dealt_force_skills.item.DfsItemQuality;
import com.brirono.dealt_force_skills.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 哈夫币商店目录：本模组的头盔、护甲、药品，以及 TaczShopCatalog 中的枪械、配件、弹药。
 * Prices are in dealtforceshop.toml under "haff_prices.<category>.<entry id>"; a missing price is
 * written as 0 (not priced yet) and saved when ConfigHotReload flushes the shop file.
 */
public final class DfsShopCatalog {
    /**
     * First segment of every price path; stored prices are only found under paths that start with
     * this value.
     */
    private static final String PRICES = "haff_prices";

    /**
     * Each id is the middle segment of a price path, and the declaration order here is the order
     * entries() returns.
     */
    public enum Category {
        HELMET("helmet"),
        ARMOR("armor"),
        MEDICINE("medicine"),
        TACZ_GUNS("tacz_guns"),
        TACZ_ATTACHMENTS("tacz_attachments"),
        TACZ_AMMO("tacz_ammo");

        private final String id;

        Category(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }
    }

    /** id is the item id for this mod's items and the TaCZ id for TaCZ entries. */
    public record Entry(String id, Category category, ItemStack preview, DfsItemQuality quality, long price) {
    }

    /** The entry whose price was set, and the stored price. */
    public record PriceUpdate(String entryId, long price) {
    }

    private DfsShopCatalog() {
    }

    /** Every entry, in Category order. */
    public static List<Entry> entries() {
        // Concatenating the per-category lists gives helmets first and TaCZ ammo last; within a
        // category, items keep their list order and TaCZ entries keep TaczShopCatalog's id order.
        List<Entry> result = new ArrayList<>();
        for (Category category : Category.values()) {
            result.addAll(entries(category));
        }
        return List.copyOf(result);
    }

    public static List<Entry> entries(Category category) {
        List<Entry> result = new ArrayList<>();
        switch (category) {
            // The arrow switch adds entries only for the category it was asked for; each branch
            // fills result through add, which reads that entry's price.
            case HELMET -> addItems(result, category, List.of(
                    ModItems.H01_TACTICAL_HELMET, ModItems.MC_BALLISTIC_HELMET, ModItems.DAS_BALLISTIC_HELMET,
                    ModItems.H07_TACTICAL_HELMET, ModItems.MC201_BALLISTIC_HELMET, ModItems.RIOT_HELMET,
                    ModItems.DICH1_TACTICAL_HELMET, ModItems.D6_TACTICAL_HELMET, ModItems.GN_HEAVY_HELMET,
                    ModItems.DICH9_HEAVY_HELMET, ModItems.MASK1_IRON_WALL_HELMET));
            case ARMOR -> addItems(result, category, List.of(
                    ModItems.NYLON_BODY_ARMOR, ModItems.LIGHT_BODY_ARMOR, ModItems.STANDARD_BALLISTIC_VEST,
                    ModItems.HVK_QUICK_RELEASE_BODY_ARMOR, ModItems.ASSAULT_BALLISTIC_VEST,
                    ModItems.SAMURAI_BALLISTIC_VEST, ModItems.ELITE_BALLISTIC_VEST, ModItems.HVK2_BODY_ARMOR,
                    ModItems.HA2_HEAVY_BODY_ARMOR));
            case MEDICINE -> addItems(result, category, List.of(
                    ModItems.CAR_FIRST_AID_KIT, ModItems.FIELD_FIRST_AID_KIT, ModItems.SIMPLE_INJECTOR,
                    ModItems.STRONG_INJECTOR, ModItems.OUTDOOR_MEDICAL_KIT, ModItems.BATTLEFIELD_MEDICAL_KIT,
                    ModItems.CAT_TOURNIQUET, ModItems.DVE_PAINKILLER, ModItems.DEK_FIELD_SURGICAL_PACK));
            // These stay empty until TaczShopCatalog.reload has filled its list, and they are
            // always empty without TaCZ.
            case TACZ_GUNS -> addTacz(result, category, TaczShopCatalog.Type.GUN);
            case TACZ_ATTACHMENTS -> addTacz(result, category, TaczShopCatalog.Type.ATTACHMENT);
            case TACZ_AMMO -> addTacz(result, category, TaczShopCatalog.Type.AMMO);
        }
        return List.copyOf(result);
    }

    /**
     * Sets the Haff coin price of the entry the stack belongs to (same item; for TaCZ also the same
     * gun, attachment or ammo id) and saves the shop file. Empty when no entry matches.
     */
    public static Optional<PriceUpdate> setHaffPrice(ItemStack stack, int price) {
        // A null or empty stack matches no entry and leaves the config untouched.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }
        // The first matching entry in Category order gets the price; entries() here re-reads every
        // price from the config.
        for (Entry entry : entries()) {
            if (matches(entry, stack)) {
                // A negative price is stored as 0, e.g. -5 becomes 0; the int widens to long.
                long stored = Math.max(0, price);
                DealtForceShopConfig.setValue(pricePath(entry.category(), entry.id()), stored);
                // Flushing right after the write saves the shop file, not only the in-memory
                // value.
                DealtForceShopConfig.flush();
                return Optional.of(new PriceUpdate(entry.id(), stored));
            }
        }
        return Optional.empty();
    }

    private static void addItems(List<Entry> result, Category category, List<? extends Supplier<? extends Item>> items) {
        for (Supplier<? extends Item> supplier : items) {
            Item item = supplier.get();
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // An item with no registry key gets no entry, so it cannot be priced or matched.
            if (id != null) {
                add(result, id.toString(), category, new ItemStack(item));
            }
        }
    }

    private static void addTacz(List<Entry> result, Category category, TaczShopCatalog.Type type) {
        for (TaczShopCatalog.Entry entry : TaczShopCatalog.entries()) {
            if (entry.type() == type) {
                add(result, entry.id().toString(), category, entry.preview());
            }
        }
    }

    private static void add(List<Entry> result, String id, Category category, ItemStack preview) {
        // A missing path yields 0 and a negative stored value is read back as 0.
        long price = Math.max(0L, DealtForceShopConfig.longValue(pricePath(category, id), 0L));
        result.add(new Entry(id, category, preview, DfsItemQuality.of(preview), price));
    }

    private static boolean matches(Entry entry, ItemStack stack) {
        // Entries with an empty preview never match, and the item must be the very same Item
        // object.
        if (entry.preview().m_41619_() || stack.m_41720_() != entry.preview().m_41720_()) {
            return false;
        }
        // The TaCZ categories name the stack tag that holds their id; every other category maps to
        // null.
        String idTag = switch (entry.category()) {
            case TACZ_GUNS -> "GunId";
            case TACZ_ATTACHMENTS -> "AttachmentId";
            case TACZ_AMMO -> "AmmoId";
            default -> null;
        };
        // Helmets, armor and medicine match on the item alone, with no tag check.
        if (idTag == null) {
            return true;
        }
        // All TaCZ guns share one item; the TaCZ id in the tag tells them apart.
        CompoundTag tag = stack.m_41783_();
        // A stack without a tag never matches a TaCZ entry.
        return tag != null && entry.id().equals(tag.m_128461_(idTag));
    }

    /**
     * E.g. HELMET with id "ns:item" gives "haff_prices.helmet.ns:item".
     */
    private static String pricePath(Category category, String id) {
        return PRICES + "." + category.id() + "." + id;
    }
}
