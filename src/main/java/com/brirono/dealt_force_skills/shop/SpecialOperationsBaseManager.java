/*
 * Keeps a per-player base: a Havoc Coin balance held by the external economy, facility levels, a
 * paged warehouse and a record of sold item kinds used for buyback, all stored under one compound
 * in the player's persistent data. Facility levels drive derived values: the warehouse level picks
 * page and slot counts and gates upgrades of the other facilities, and the command center level
 * lowers buyback prices. Warehouse changes follow a load, modify, save sequence through
 * loadWarehouse and saveWarehouse. Selling takes items from the inventory, the open container or
 * the warehouse, credits coins and records the sold kind, which is then shared with online
 * teammates.
 */
package com.brirono.dealt_force_skills.shop;

import com.brirono.dealt_force_skills.config.DealtBaseConfig;
import com.brirono.dealt_force_skills.config.DealtForceConfig;
import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.registry.ModGameRules;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.team.DealtTeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpecialOperationsBaseManager {
    /**
     * Every stored value lives below this key; root() creates it on first access.
     */
    private static final String ROOT_TAG = "dealt_force_skills.special_operations_base";
    private static final String DOLLS = "Dolls";
    private static final String EXTERNAL_CURRENCY_MIGRATED = "ExternalHavocCurrencyMigrated";
    private static final String LEVELS = "Levels";
    private static final String WAREHOUSE = "Warehouse";
    private static final String SOLD_ITEMS = "SoldItems";
    /**
     * Upper bound on units bought back in one call, both by index and by quote.
     */
    private static final int MAX_REDEEM_COUNT = 9999;
    /**
     * Indexed by the effective warehouse level 0 to 10, and capacity is pages times slots: level 3
     * gives 1 × 108 = 108 slots, level 5 gives 2 × 156 = 312, and level 0 gives 0, so the
     * warehouse is closed.
     */
    private static final int[] WAREHOUSE_PAGES = { 0, 1, 1, 1, 2, 2, 3, 4, 5, 6, 7 };
    private static final int[] WAREHOUSE_SLOTS_PER_PAGE = { 0, 27, 54, 108, 108, 156, 156, 156, 212, 240, 280 };
    /**
     * Default warehouse upgrade costs, indexed by the current level, so index 0 prices the step to
     * level 1; a zero count leaves that material out of the quote, e.g. the first step costs 0
     * coins, 8 RAW_WOOD_PLANK and 1 DANCING_LADY.
     */
    private static final long[] WAREHOUSE_HAVOC_COST = { 0, 100, 500, 1_000, 2_000, 4_000, 8_000, 16_000, 32_000, 64_000 };
    private static final int[] PLANK_COST = { 8, 16, 32, 64, 128, 128, 128, 128, 128, 128 };
    private static final int[] LADY_COST = { 1, 2, 4, 8, 16, 32, 64, 64, 64, 64 };
    private static final int[] PROCESSOR_COST = { 0, 0, 1, 2, 4, 8, 16, 16, 16, 16 };
    private static final int[] BLUEPRINT_COST = { 0, 0, 0, 0, 1, 2, 4, 8, 16, 32 };
    private static final int[] COFFEE_COST = { 0, 0, 0, 0, 0, 0, 0, 1, 2, 4 };

    /**
     * Each facility carries its config id, the highest level the code supports and the coin cost
     * of its first upgrade, which doubles per level for every facility except the warehouse.
     */
    public enum Facility {
        WAREHOUSE("warehouse", 10, 0L),
        COMMAND_CENTER("command_center", 8, 150L),
        SHOOTING_RANGE("shooting_range", 7, 200L),
        TRAINING_CENTER("training_center", 7, 200L),
        DIVING_CENTER("diving_center", 3, 5_000L),
        DECONTAMINATION_ROOM("decontamination_room", 3, 5_000L);

        private final String id;
        private final int supportedMaxLevel;
        private final long firstCost;

        Facility(String id, int supportedMaxLevel, long firstCost) {
            this.id = id;
            this.supportedMaxLevel = supportedMaxLevel;
            this.firstCost = firstCost;
        }

        public String id() { return this.id; }
        /**
         * The config decides the cap from the id and the supported maximum.
         */
        public int maxLevel() { return DealtBaseConfig.maxLevel(this.id, this.supportedMaxLevel); }
        public boolean effectsEnabled() { return DealtBaseConfig.effectsEnabled(this.id); }

        /**
         * Returns null for an unknown id.
         */
        public static Facility byId(String id) {
            for (Facility facility : values()) if (facility.id.equals(id)) return facility;
            return null;
        }
    }

    /**
     * CONTAINER indexes count only the open menu's slots outside the player inventory that are not
     * result slots.
     */
    public enum ItemSource { INVENTORY, CONTAINER, WAREHOUSE }

    public record ItemCost(Item item, int count) {}
    /**
     * When the facility is already at its cap, nextLevel equals currentLevel, costs are empty and
     * levelAllowed is false.
     */
    public record UpgradeQuote(Facility facility, int currentLevel, int nextLevel, long havocCoins, List<ItemCost> materials, int requiredWarehouseLevel, boolean levelAllowed) {}
    /**
     * slot is a global warehouse index, page times slots per page plus the position on the page.
     */
    public record WarehouseEntry(int slot, ItemStack stack) {}

    private SpecialOperationsBaseManager() {}

    /**
     * Puts a deep copy of the whole base compound onto the other player, so levels, warehouse and
     * sold records carry over; nothing is copied when the source has none. The coin balance lives
     * in the external economy keyed by profile name and needs no copy.
     */
    public static void copy(Player original, Player replacement) {
        CompoundTag from = original.getPersistentData();
        if (from.m_128425_(ROOT_TAG, 10)) {
            replacement.getPersistentData().m_128365_(ROOT_TAG, from.m_128469_(ROOT_TAG).m_6426_());
        }
    }

    /**
     * The Dolls methods are aliases of the Havoc Coin methods.
     */
    public static long dolls(Player player) { return havocCoins(player); }
    /**
     * The balance is looked up by game profile name, so two player objects with the same name
     * share one balance.
     */
    public static long havocCoins(Player player) { return EeconomyManager.getInstance().getBalance(player.m_36316_().getName(), CurrencyType.HAVOC_COIN); }

    public static long setDolls(ServerPlayer player, long amount) { return setHavocCoins(player, amount); }
    /**
     * Negative amounts are stored as 0, and the balance is read back so the caller sees the stored
     * value.
     */
    public static long setHavocCoins(ServerPlayer player, long amount) {
        EeconomyManager.getInstance().setBalance(player.m_36316_().getName(), CurrencyType.HAVOC_COIN, Math.max(0L, amount));
        return havocCoins(player);
    }

    /**
     * Zero or negative grants change nothing; large grants saturate, e.g. a balance of
     * Long.MAX_VALUE - 5 plus 10 becomes Long.MAX_VALUE instead of wrapping negative.
     */
    public static long grantDolls(ServerPlayer player, long amount) {
        if (amount <= 0) return dolls(player);
        long current = dolls(player);
        long next = current > Long.MAX_VALUE - amount ? Long.MAX_VALUE : current + amount;
        return setDolls(player, next);
    }

    public static long grantHavocCoins(ServerPlayer player, long amount) { return grantDolls(player, amount); }

    /// Imports the legacy local balance once, and only when the external economy
    /// holds no data for the player yet; the local value is then removed.
    public static void migrateLegacyDolls(ServerPlayer player) {
        CompoundTag data = root(player);
        if (data.m_128471_(EXTERNAL_CURRENCY_MIGRATED)) return;
        EeconomyManager economy = EeconomyManager.getInstance();
        String playerName = player.m_36316_().getName();
        boolean externalDataExists = economy.hasCurrencyData(playerName, CurrencyType.HAVOC_COIN);
        if (!externalDataExists && data.m_128425_(DOLLS, 4)) {
            setHavocCoins(player, Math.max(0L, data.m_128454_(DOLLS)));
            data.m_128473_(DOLLS);
        }
        // The flag is set even when nothing was imported, so a local value that appears later is
        // never imported.
        data.m_128379_(EXTERNAL_CURRENCY_MIGRATED, true);
    }

    public static boolean spendDolls(ServerPlayer player, long amount) { return spendHavocCoins(player, amount); }
    /**
     * Non-positive amounts succeed without touching the balance; otherwise a short balance refuses
     * the whole spend, never part of it.
     */
    public static boolean spendHavocCoins(ServerPlayer player, long amount) {
        if (amount <= 0) return true;
        long current = havocCoins(player);
        if (current < amount) return false;
        setHavocCoins(player, current - amount);
        return true;
    }

    /**
     * The stored level is clamped to 0..maxLevel, so lowering the configured cap lowers the
     * reported level without rewriting the saved value; a missing entry reads as 0.
     */
    public static int level(Player player, Facility facility) {
        return Math.max(0, Math.min(facility.maxLevel(),
                root(player).m_128469_(LEVELS).m_128451_(facility.id)));
    }

    /**
     * Disabled effects report 0, so a warehouse with effects off has 0 pages and the command
     * center gives no buyback discount; quotes and upgrades still use the raw level.
     */
    public static int effectiveLevel(Player player, Facility facility) {
        return facility.effectsEnabled() ? level(player, facility) : 0;
    }
    public static int warehousePages(Player player) { return WAREHOUSE_PAGES[effectiveLevel(player, Facility.WAREHOUSE)]; }
    public static int warehouseSlotsPerPage(Player player) { return WAREHOUSE_SLOTS_PER_PAGE[effectiveLevel(player, Facility.WAREHOUSE)]; }
    public static int warehouseCapacity(Player player) { return warehousePages(player) * warehouseSlotsPerPage(player); }

    /**
     * Costs are looked up by the current level, while the warehouse gate uses the next level and
     * the raw warehouse level, not the effective one.
     */
    public static UpgradeQuote quote(Player player, Facility facility) {
        int current = level(player, facility);
        if (current >= facility.maxLevel()) return new UpgradeQuote(facility, current, current, 0, List.of(), 0, false);
        int next = current + 1;
        int warehouse = level(player, Facility.WAREHOUSE);
        int requiredWarehouseLevel = requiredWarehouseLevel(facility, next);
        boolean allowed = requiredWarehouseLevel <= 0 || warehouse >= requiredWarehouseLevel;
        return new UpgradeQuote(facility, current, next, configuredHavocCost(facility, current), configuredMaterials(facility, current), requiredWarehouseLevel, allowed);
    }

    /**
     * E.g. the shooting range going to level 3 needs warehouse level 4, and the diving center
     * needs warehouse level 6 for its first level; the warehouse itself is never gated.
     */
    private static int requiredWarehouseLevel(Facility facility, int nextLevel) {
        return switch (facility) {
            case WAREHOUSE -> 0;
            case COMMAND_CENTER -> nextLevel;
            case SHOOTING_RANGE, TRAINING_CENTER -> nextLevel + 1;
            case DIVING_CENTER, DECONTAMINATION_ROOM -> nextLevel + 5;
        };
    }

    /**
     * Evaluates the cost and material lookups for every level below each facility's cap, which
     * passes each default to the config readers, then flushes both configs.
     */
    public static void populateConfigDefaults() {
        DealtBaseConfig.populateRedemptionDefaults();
        GtiTradingHallManager.populateDefaults();
        for (Facility facility : Facility.values()) {
            DealtBaseConfig.populateFacility(facility.id(), facility.supportedMaxLevel);
            for (int current = 0; current < facility.maxLevel(); current++) {
                configuredHavocCost(facility, current);
                configuredMaterials(facility, current);
            }
        }
        DealtBaseConfig.flush();
        DealtForceConfig.flush();
    }

    /**
     * Warehouse defaults come from WAREHOUSE_HAVOC_COST; others double from firstCost per level,
     * e.g. the command center going from level 2 to 3 defaults to 150 << 2 = 600. The value is
     * read under a .havoc_coin key with a .dolls key also passed, and negatives become 0.
     */
    private static long configuredHavocCost(Facility facility, int current) {
        long defaultCost = facility == Facility.WAREHOUSE ? WAREHOUSE_HAVOC_COST[current] : facility.firstCost << current;
        String path = upgradePath(facility, current);
        return Math.max(0L, DealtForceConfig.longValue(path + ".havoc_coin", defaultCost, path + ".dolls"));
    }

    /**
     * Reads eight configurable material slots per level; defaults exist only for the warehouse's
     * first five. A slot is skipped when its id is blank, its count is 0 or less, the id does not
     * parse or names no registered item. The returned list is unmodifiable.
     */
    private static List<ItemCost> configuredMaterials(Facility facility, int current) {
        List<ItemCost> materials = new ArrayList<>();
        for (int slot = 0; slot < 8; slot++) {
            ItemCost fallback = defaultMaterial(facility, current, slot);
            String defaultId = fallback == null ? "" : ForgeRegistries.ITEMS.getKey(fallback.item()).toString();
            int defaultCount = fallback == null ? 0 : fallback.count();
            String path = upgradePath(facility, current) + ".materials.slot_" + (slot + 1);
            String configuredId = DealtForceConfig.stringValue(path + ".item", defaultId).trim();
            int configuredCount = Math.max(0, DealtForceConfig.intValue(path + ".count", defaultCount));
            if (configuredId.isEmpty() || configuredCount <= 0) continue;
            var id = ResourceLocation.m_135820_(configuredId);
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            // The comparison with Items.f_41852_ also drops that item even though it is
            // registered.
            if (item != null && item != Items.f_41852_) addCost(materials, item, configuredCount);
        }
        return List.copyOf(materials);
    }

    /**
     * Returns null outside the warehouse and for slots 5 to 7, so those slots default to a blank
     * id and count 0.
     */
    private static ItemCost defaultMaterial(Facility facility, int current, int slot) {
        if (facility != Facility.WAREHOUSE) return null;
        return switch (slot) {
            case 0 -> new ItemCost(ModItems.RAW_WOOD_PLANK.get(), PLANK_COST[current]);
            case 1 -> new ItemCost(ModItems.DANCING_LADY.get(), LADY_COST[current]);
            case 2 -> new ItemCost(ModItems.PROGRAMMABLE_PROCESSOR.get(), PROCESSOR_COST[current]);
            case 3 -> new ItemCost(ModItems.BLUEPRINT.get(), BLUEPRINT_COST[current]);
            case 4 -> new ItemCost(ModItems.PREMIUM_COFFEE_BEANS.get(), COFFEE_COST[current]);
            default -> null;
        };
    }

    /**
     * current is the level before the upgrade, so the path names the target level, e.g. current 0
     * gives level_1.
     */
    private static String upgradePath(Facility facility, int current) {
        return "special_operations_base.upgrades." + facility.id() + ".level_" + (current + 1);
    }

    /**
     * Checks run in order: locked or maxed, then coins and materials together, then materials are
     * taken before coins; only the first two failures send the player a message.
     */
    public static boolean upgrade(ServerPlayer player, Facility facility) {
        UpgradeQuote quote = quote(player, facility);
        if (!quote.levelAllowed || quote.nextLevel == quote.currentLevel) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.base.upgrade_locked"), true);
            return false;
        }
        if (havocCoins(player) < quote.havocCoins || !hasMaterials(player, quote.materials)) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.base.upgrade_cost"), true);
            return false;
        }
        if (!consumeMaterials(player, quote.materials) || !spendHavocCoins(player, quote.havocCoins)) return false;
        // Levels is put back because a missing entry yields a new tag that is not yet attached to
        // the root.
        CompoundTag levels = root(player).m_128469_(LEVELS);
        levels.m_128405_(facility.id, quote.nextLevel);
        root(player).m_128365_(LEVELS, levels);
        player.m_5661_(Component.m_237110_("message.dealt_force_skills.base.upgraded",
                Component.m_237115_("screen.dealt_force_skills.base.facility." + facility.id), quote.nextLevel), true);
        return true;
    }

    /**
     * Returns copies of one page, pageSize entries with empty stacks in free slots; an
     * out-of-range page or closed warehouse gives an empty list. E.g. page 1 at warehouse level 5
     * covers global slots 156 to 311.
     */
    public static List<ItemStack> warehousePage(Player player, int page) {
        int pageSize = warehouseSlotsPerPage(player);
        int pages = warehousePages(player);
        if (pageSize <= 0 || page < 0 || page >= pages) return List.of();
        List<ItemStack> all = loadWarehouse(player);
        int start = page * pageSize;
        List<ItemStack> result = new ArrayList<>(pageSize);
        for (int i = 0; i < pageSize; i++) result.add(all.get(start + i).m_41777_());
        return result;
    }

    /// Returns the occupied global slots that lie within the current capacity.
    public static List<WarehouseEntry> warehouseEntries(Player player) {
        // Reads the raw tag rather than loadWarehouse, so entries come in stored order and only
        // for non-empty, in-range slots.
        int capacity = warehouseCapacity(player);
        List<WarehouseEntry> entries = new ArrayList<>();
        ListTag list = root(player).m_128437_(WAREHOUSE, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            ItemStack stack = ItemStack.m_41712_(entry.m_128469_("Stack"));
            if (slot >= 0 && slot < capacity && !stack.m_41619_()) entries.add(new WarehouseEntry(slot, stack));
        }
        return entries;
    }

    /**
     * Works on a copy and returns what did not fit. The first pass tops up matching stacks, the
     * second fills empty slots in slot order: 100 items of a 64-stack kind with 40 in one slot
     * raise that slot to 64, then put 64 and 12 into the next empty slots.
     */
    public static ItemStack insertWarehouse(ServerPlayer player, ItemStack offered) {
        ItemStack remainder = offered.m_41777_();
        if (remainder.m_41619_() || warehouseCapacity(player) <= 0) return remainder;
        List<ItemStack> items = loadWarehouse(player);
        for (ItemStack stored : items) {
            if (remainder.m_41619_()) break;
            if (stored.m_41619_() || !ItemStack.m_150942_(stored, remainder)) continue;
            // Room is measured against the stored stack's own maximum size.
            int move = Math.min(remainder.m_41613_(), stored.m_41741_() - stored.m_41613_());
            stored.m_41769_(move);
            remainder.m_41774_(move);
        }
        for (int i = 0; i < items.size() && !remainder.m_41619_(); i++) {
            if (!items.get(i).m_41619_()) continue;
            int move = Math.min(remainder.m_41613_(), remainder.m_41741_());
            ItemStack placed = remainder.m_41777_();
            placed.m_41764_(move);
            items.set(i, placed);
            remainder.m_41774_(move);
        }
        saveWarehouse(player, items);
        return remainder;
    }

    /**
     * Splits up to count items off the stored stack, so asking for more than it holds returns what
     * is there; an invalid or out-of-capacity slot or a non-positive count returns the empty
     * stack.
     */
    public static ItemStack extractWarehouse(ServerPlayer player, int globalSlot, int count) {
        List<ItemStack> items = loadWarehouse(player);
        if (globalSlot < 0 || globalSlot >= items.size() || count <= 0) return ItemStack.f_41583_;
        ItemStack extracted = items.get(globalSlot).m_41620_(count);
        saveWarehouse(player, items);
        return extracted;
    }

    /**
     * Offers a copy of up to count items and shrinks the real slot only by what the warehouse
     * accepted, so a full warehouse leaves the inventory untouched and returns false.
     */
    public static boolean depositInventory(ServerPlayer player, int inventorySlot, int count) {
        if (inventorySlot < 0 || inventorySlot >= player.m_150109_().m_6643_() || count <= 0) return false;
        ItemStack source = player.m_150109_().m_8020_(inventorySlot);
        if (source.m_41619_()) return false;
        ItemStack offered = source.m_41777_();
        offered.m_41764_(Math.min(count, source.m_41613_()));
        ItemStack remainder = insertWarehouse(player, offered);
        int moved = offered.m_41613_() - remainder.m_41613_();
        if (moved <= 0) return false;
        source.m_41774_(moved);
        player.m_150109_().m_6596_();
        return true;
    }

    /**
     * Items the inventory cannot take go back into the warehouse, and anything still left goes to
     * the player's drop method. Returns true only when the inventory took at least one item; a
     * copy is compared because adding shrinks extracted.
     */
    public static boolean withdrawToInventory(ServerPlayer player, int globalSlot, int count) {
        ItemStack extracted = extractWarehouse(player, globalSlot, count);
        if (extracted.m_41619_()) return false;
        ItemStack original = extracted.m_41777_();
        player.m_150109_().m_36054_(extracted);
        if (!extracted.m_41619_()) {
            ItemStack remainder = insertWarehouse(player, extracted);
            if (!remainder.m_41619_()) player.m_36176_(remainder, false);
        }
        return original.m_41613_() != extracted.m_41613_();
    }

    /**
     * Returns the coins credited, 0 when nothing was sold; the per-unit price times the removed
     * count saturates at Long.MAX_VALUE, e.g. 5 items at 30 credit 150. The sold kind is recorded
     * before coins are granted.
     */
    public static long sell(ServerPlayer player, ItemSource source, int slotIndex, int count) {
        ItemStack stack = stackAt(player, source, slotIndex);
        if (stack.m_41619_() || count <= 0 || !DealtItemsHavocConfig.isSellable(player, stack)) return 0L;
        int amount = Math.min(count, stack.m_41613_());
        ItemStack removed = removeAt(player, source, slotIndex, amount);
        if (removed.m_41619_()) return 0L;
        long unitPrice = DealtItemsHavocConfig.price(player, removed);
        long value = unitPrice > Long.MAX_VALUE / removed.m_41613_() ? Long.MAX_VALUE : unitPrice * removed.m_41613_();
        rememberSold(player, removed);
        grantHavocCoins(player, value);
        return value;
    }

    public static boolean redeem(ServerPlayer player, int soldIndex, int count) {
        return redeem(player, soldIndex, count, false);
    }

    /**
     * These stack-based helpers match with ItemStack.m_150942_ against wanted and give 0, -1 or
     * the empty stack for a null or empty wanted stack.
     */
    public static int maxRedeemableCount(ServerPlayer player, ItemStack wanted, int requested) {
        return wanted == null || wanted.m_41619_()
                ? 0
                : maxRedeemableCountMatching(player, stack -> ItemStack.m_150942_(stack, wanted), requested);
    }

    public static long redemptionCost(ServerPlayer player, ItemStack wanted, int requested) {
        return wanted == null || wanted.m_41619_()
                ? -1L
                : redemptionCostMatching(player, stack -> ItemStack.m_150942_(stack, wanted), requested);
    }

    public static ItemStack redeemMatching(ServerPlayer player, ItemStack wanted, int requested) {
        return wanted == null || wanted.m_41619_()
                ? ItemStack.f_41583_
                : redeemCheapestMatching(player, stack -> ItemStack.m_150942_(stack, wanted), requested);
    }

    /// Generic buyback lookup: every matching sold stack is analysed and the
    /// cheapest effective rate is used.
    public static int maxRedeemableCountMatching(ServerPlayer player, Predicate<ItemStack> predicate, int requested) {
        if (!canQuoteRedemption(player, predicate, requested)) return 0;
        ItemStack template = cheapestRedeemableTemplate(player, predicate);
        if (template.m_41619_()) return 0;
        long unit = redemptionUnitCost(player, template);
        // Capped by MAX_REDEEM_COUNT, the request and what the balance affords; e.g. a balance of
        // 1000 at 45 per unit with 50 requested gives 22.
        return (int) Math.min(Math.min(MAX_REDEEM_COUNT, requested), havocCoins(player) / unit);
    }

    /// Total cost is the unit rate multiplied by the requested count.
    public static long redemptionCostMatching(ServerPlayer player, Predicate<ItemStack> predicate, int requested) {
        // -1 means no quote: redemption off, a bad or too large request, or no matching sold
        // record.
        if (!canQuoteRedemption(player, predicate, requested) || requested > MAX_REDEEM_COUNT) return -1L;
        ItemStack template = cheapestRedeemableTemplate(player, predicate);
        if (template.m_41619_()) return -1L;
        long unit = redemptionUnitCost(player, template);
        return unit > Long.MAX_VALUE / requested ? Long.MAX_VALUE : unit * requested;
    }

    /// Spends the total purchase price at once and returns the purchased stack.
    public static ItemStack redeemCheapestMatching(ServerPlayer player, Predicate<ItemStack> predicate, int requested) {
        // Pays for the affordable count, which can be below the request; the result is one stack
        // holding that count and is not placed in the inventory.
        int count = maxRedeemableCountMatching(player, predicate, requested);
        if (count <= 0) return ItemStack.f_41583_;
        ItemStack template = cheapestRedeemableTemplate(player, predicate);
        long unit = redemptionUnitCost(player, template);
        long cost = unit > Long.MAX_VALUE / count ? Long.MAX_VALUE : unit * count;
        if (!spendHavocCoins(player, cost)) return ItemStack.f_41583_;
        ItemStack purchased = template.m_41777_();
        purchased.m_41764_(count);
        return purchased;
    }

    /**
     * Requires both the base redemption switch and the rebuy game rule.
     */
    private static boolean canQuoteRedemption(ServerPlayer player, Predicate<ItemStack> predicate, int requested) {
        return player != null
                && predicate != null
                && requested > 0
                && DealtBaseConfig.redemptionEnabled()
                && ModGameRules.isRebuyEnabled(player.m_9236_());
    }

    /**
     * Ties keep the earlier record, and records no longer sellable are ignored; the empty stack
     * means nothing matched.
     */
    private static ItemStack cheapestRedeemableTemplate(ServerPlayer player, Predicate<ItemStack> predicate) {
        ItemStack best = ItemStack.f_41583_;
        long bestUnit = Long.MAX_VALUE;
        for (ItemStack sold : soldStacks(player)) {
            if (sold.m_41619_() || !predicate.test(sold) || !DealtItemsHavocConfig.isSellable(player, sold)) continue;
            long unit = redemptionUnitCost(player, sold);
            if (unit < bestUnit) {
                best = sold;
                bestUnit = unit;
            }
        }
        return best;
    }

    /**
     * The configured buyback multiplier loses 0.1 per effective command center level but never
     * drops below 1.0, and is applied to the price floored at 1 and rounded up; e.g. multiplier
     * 2.0, level 5 and price 30 give 1.5 × 30 = 45.
     */
    private static long redemptionUnitCost(ServerPlayer player, ItemStack template) {
        double multiplier = Math.max(1.0D,
                DealtItemsHavocConfig.buybackMultiplier() - effectiveLevel(player, Facility.COMMAND_CENTER) * 0.1D);
        long base = Math.max(1L, DealtItemsHavocConfig.price(player, template));
        return Math.max(1L, (long) Math.ceil(base * multiplier));
    }

    /// When [bypassConfig] is set, the GTI redemption switch is checked instead of
    /// the base redemption switch; the rebuy game rule applies in both cases.
    public static boolean redeem(ServerPlayer player, int soldIndex, int count, boolean bypassConfig) {
        boolean redemptionEnabled = bypassConfig
                ? DealtBaseConfig.gtiRedemptionEnabled()
                : DealtBaseConfig.redemptionEnabled();
        if (!redemptionEnabled || !ModGameRules.isRebuyEnabled(player.m_9236_())) return false;
        List<ItemStack> sold = soldStacks(player);
        // soldIndex refers to the list returned by soldStacks, in stored order.
        if (soldIndex < 0 || soldIndex >= sold.size() || count <= 0 || count > MAX_REDEEM_COUNT) return false;
        ItemStack template = sold.get(soldIndex);
        template.m_41720_();
        if (template.m_41619_() || !DealtItemsHavocConfig.isSellable(player, template)) return false;
        double multiplier = Math.max(1.0D, DealtItemsHavocConfig.buybackMultiplier() - effectiveLevel(player, Facility.COMMAND_CENTER) * 0.1D);
        // Same rate as redemptionUnitCost, except the price is not floored at 1 before the
        // multiplier; only the final unit is.
        long unit = Math.max(1L, (long) Math.ceil(DealtItemsHavocConfig.price(player, template) * multiplier));
        // The whole cost is paid before any item is given.
        long cost = unit > Long.MAX_VALUE / count ? Long.MAX_VALUE : unit * count;
        if (!spendHavocCoins(player, cost)) return false;
        int remaining = count;
        // Delivers in chunks of at most the item's stack size, e.g. 150 of a 64-stack kind as 64,
        // 64 and 22; a chunk the inventory rejects goes to the drop method.
        while (remaining > 0) {
            ItemStack stack = template.m_41777_();
            stack.m_41764_(Math.min(remaining, stack.m_41741_()));
            remaining -= stack.m_41613_();
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) player.m_36176_(stack, false);
        }
        return true;
    }

    /**
     * Accepts a list of saved stacks or a list of item id strings; each record becomes a count-1
     * stack and unreadable or unknown entries are skipped. The list is new, so changes need
     * saveSoldStacks.
     */
    public static List<ItemStack> soldStacks(Player player) {
        List<ItemStack> stacks = new ArrayList<>();
        Tag stored = root(player).m_128423_(SOLD_ITEMS);
        if (!(stored instanceof ListTag list)) return stacks;
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.f_41583_;
            if (list.m_7264_() == 10) stack = ItemStack.m_41712_(list.m_128728_(i));
            else if (list.m_7264_() == 8) {
                var id = ResourceLocation.m_135820_(list.m_128778_(i));
                Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
                if (item != null) stack = new ItemStack(item);
            }
            if (!stack.m_41619_()) {
                stack.m_41764_(1);
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /// Merges the buyback records of the player and every online teammate and
    /// saves the merged list for each of them. Offline teammates are not included.
    public static void synchronizeTeamSoldStacks(ServerPlayer player) {
        List<ServerPlayer> members = new ArrayList<>();
        members.add(player);
        members.addAll(DealtTeamManager.onlineTeammates(player));
        // A player with no online teammates has nothing to merge.
        if (members.size() <= 1) return;
        List<ItemStack> shared = new ArrayList<>();
        for (ServerPlayer member : members) {
            for (ItemStack stack : soldStacks(member)) appendUniqueSoldStack(shared, stack);
        }
        for (ServerPlayer member : members) {
            List<ItemStack> owned = soldStacks(member);
            boolean changed = false;
            // Each member keeps their own order with missing records appended in merged order, and
            // is saved only when something was added.
            for (ItemStack stack : shared) changed |= appendUniqueSoldStack(owned, stack);
            if (changed) saveSoldStacks(member, owned);
        }
    }

    /// Converts Havoc Coins into one of the other registered currencies.
    public static boolean exchange(ServerPlayer player, String currencyId, long amount) {
        // One Havoc Coin becomes one unit of the target; current_special resolves to the player's
        // active special currency, Havoc Coin itself is refused, and coins are spent before the
        // grant.
        if (amount <= 0) return false;
        DealtCurrencyProvider provider = "current_special".equals(currencyId)
                ? DealtCurrencyRegistry.findActiveSpecial(player).orElse(null)
                : DealtCurrencyRegistry.findById(currencyId).orElse(null);
        if (provider == null || "havoc_coin".equals(provider.id())) return false;
        if (!spendHavocCoins(player, amount)) return false;
        provider.grant(player, amount);
        return true;
    }

    /**
     * Copies the inventory's main item list in order, so positions match INVENTORY indexes for
     * those slots.
     */
    public static List<ItemStack> sellableInventory(ServerPlayer player) {
        List<ItemStack> result = new ArrayList<>(player.m_150109_().m_6643_());
        for (ItemStack stack : player.m_150109_().f_35974_) result.add(stack.m_41777_());
        return result;
    }

    /**
     * Uses the same filter as containerSlot, so position i here is CONTAINER index i for sell.
     */
    public static List<ItemStack> sellableContainer(ServerPlayer player) {
        List<ItemStack> result = new ArrayList<>();
        for (Slot slot : player.f_36096_.f_38839_) {
            if (slot.f_40218_ != player.m_150109_() && !isResultSlot(slot)) result.add(slot.m_7993_().m_41777_());
        }
        return result;
    }

    /**
     * Returns the live stack, not a copy; a WAREHOUSE stack comes from a freshly loaded list, so
     * changing it stores nothing.
     */
    private static ItemStack stackAt(ServerPlayer player, ItemSource source, int index) {
        return switch (source) {
            case INVENTORY -> index >= 0 && index < player.m_150109_().m_6643_() ? player.m_150109_().m_8020_(index) : ItemStack.f_41583_;
            case WAREHOUSE -> {
                List<ItemStack> items = loadWarehouse(player);
                yield index >= 0 && index < items.size() ? items.get(index) : ItemStack.f_41583_;
            }
            case CONTAINER -> containerSlot(player, index) == null ? ItemStack.f_41583_ : containerSlot(player, index).m_7993_();
        };
    }

    /**
     * CONTAINER removal is refused when the slot's check for the player fails, and the slot is
     * marked changed afterwards.
     */
    private static ItemStack removeAt(ServerPlayer player, ItemSource source, int index, int count) {
        return switch (source) {
            case INVENTORY -> player.m_150109_().m_7407_(index, count);
            case WAREHOUSE -> extractWarehouse(player, index, count);
            case CONTAINER -> {
                Slot slot = containerSlot(player, index);
                if (slot == null || !slot.m_8010_(player)) yield ItemStack.f_41583_;
                ItemStack removed = slot.m_6201_(count);
                slot.m_6654_();
                yield removed;
            }
        };
    }

    /**
     * Skips slots of the player inventory and result slots; returns null when the index is past
     * the end.
     */
    private static Slot containerSlot(ServerPlayer player, int filteredIndex) {
        int current = 0;
        for (Slot slot : player.f_36096_.f_38839_) {
            if (slot.f_40218_ == player.m_150109_() || isResultSlot(slot)) continue;
            if (current++ == filteredIndex) return slot;
        }
        return null;
    }

    /**
     * Judged by the slot class's simple name containing Result.
     */
    private static boolean isResultSlot(Slot slot) {
        return slot.getClass().getSimpleName().contains("Result");
    }

    /**
     * Counts main inventory plus warehouse slots within current capacity, each cost checked on its
     * own.
     */
    private static boolean hasMaterials(ServerPlayer player, List<ItemCost> costs) {
        for (ItemCost cost : costs) {
            int found = countInInventory(player.m_150109_(), cost.item) + countInWarehouse(player, cost.item);
            if (found < cost.count) return false;
        }
        return true;
    }

    /**
     * Rechecks availability, then takes each cost from the inventory first and the rest from the
     * warehouse in slot order; e.g. 8 planks with 5 carried takes all 5 and 3 from storage. The
     * warehouse is saved once at the end.
     */
    private static boolean consumeMaterials(ServerPlayer player, List<ItemCost> costs) {
        if (!hasMaterials(player, costs)) return false;
        List<ItemStack> warehouse = loadWarehouse(player);
        for (ItemCost cost : costs) {
            int remaining = removeFromInventory(player.m_150109_(), cost.item, cost.count);
            for (ItemStack stored : warehouse) {
                if (remaining <= 0) break;
                if (stored.m_150930_(cost.item)) {
                    int remove = Math.min(remaining, stored.m_41613_());
                    stored.m_41774_(remove);
                    remaining -= remove;
                }
            }
        }
        saveWarehouse(player, warehouse);
        return true;
    }

    /**
     * Only the main item list is counted.
     */
    private static int countInInventory(Inventory inventory, Item item) {
        int count = 0;
        for (ItemStack stack : inventory.f_35974_) if (stack.m_150930_(item)) count += stack.m_41613_();
        return count;
    }

    private static int countInWarehouse(Player player, Item item) {
        int count = 0;
        for (ItemStack stack : loadWarehouse(player)) if (stack.m_150930_(item)) count += stack.m_41613_();
        return count;
    }

    public static int availableMaterialCount(Player player, Item item) {
        return countInInventory(player.m_150109_(), item) + countInWarehouse(player, item);
    }

    /**
     * Returns how many could not be removed, which consumeMaterials then takes from the warehouse.
     */
    private static int removeFromInventory(Inventory inventory, Item item, int count) {
        int remaining = count;
        for (ItemStack stack : inventory.f_35974_) {
            if (remaining <= 0) break;
            if (stack.m_150930_(item)) {
                int remove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(remove);
                remaining -= remove;
            }
        }
        inventory.m_6596_();
        return remaining;
    }

    /**
     * Team merging runs even when no new kind was added.
     */
    private static void rememberSold(ServerPlayer player, ItemStack soldStack) {
        if (soldStack.m_41619_()) return;
        List<ItemStack> sold = soldStacks(player);
        boolean changed = appendUniqueSoldStack(sold, soldStack);
        if (changed) saveSoldStacks(player, sold);
        synchronizeTeamSoldStacks(player);
    }

    /**
     * Stores a count-1 copy and returns false when an equal record exists, so each kind is kept
     * once.
     */
    private static boolean appendUniqueSoldStack(List<ItemStack> sold, ItemStack candidate) {
        ItemStack template = candidate.m_41777_();
        template.m_41764_(1);
        if (sold.stream().anyMatch(existing -> ItemStack.m_150942_(existing, template))) return false;
        sold.add(template);
        return true;
    }

    /**
     * Always writes full saved stacks, so id-string records are converted on the next save.
     */
    private static void saveSoldStacks(Player player, List<ItemStack> sold) {
        ListTag list = new ListTag();
        for (ItemStack stack : sold) list.add(stack.m_41739_(new CompoundTag()));
        root(player).m_128365_(SOLD_ITEMS, list);
    }

    /**
     * Builds exactly capacity entries, empty where nothing is stored; entries outside
     * 0..capacity-1 are ignored, and of two entries for one slot the later wins.
     */
    private static List<ItemStack> loadWarehouse(Player player) {
        int capacity = warehouseCapacity(player);
        List<ItemStack> items = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) items.add(ItemStack.f_41583_);
        ListTag list = root(player).m_128437_(WAREHOUSE, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < capacity) items.set(slot, ItemStack.m_41712_(entry.m_128469_("Stack")));
        }
        return items;
    }

    /**
     * Rewrites the whole list: entries at or above the list size are carried over, then each
     * non-empty slot is written with its index.
     */
    private static void saveWarehouse(Player player, List<ItemStack> items) {
        ListTag list = new ListTag();
        ListTag stored = root(player).m_128437_(WAREHOUSE, 10);
        /* A lowered tier must not truncate logical slots that are beyond the
           current capacity.  Those entries are kept as they are, so they stay
           unavailable until the capacity returns but are never deleted. */
        for (int i = 0; i < stored.size(); i++) {
            CompoundTag entry = stored.m_128728_(i);
            if (entry.m_128451_("Slot") >= items.size()) list.add(entry.m_6426_());
        }
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("Slot", i);
            entry.m_128365_("Stack", stack.m_41739_(new CompoundTag()));
            list.add(entry);
        }
        root(player).m_128365_(WAREHOUSE, list);
    }

    /**
     * Returns the compound held in persistent data, so writes to it are stored.
     */
    private static CompoundTag root(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(ROOT_TAG, 10)) persistent.m_128365_(ROOT_TAG, new CompoundTag());
        return persistent.m_128469_(ROOT_TAG);
    }

    /**
     * Zero or negative counts are left out.
     */
    private static void addCost(List<ItemCost> costs, Item item, int count) { if (count > 0) costs.add(new ItemCost(item, count)); }
}
