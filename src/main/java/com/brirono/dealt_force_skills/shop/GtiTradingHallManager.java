/*
 * Stores the GTI trading hall's listings in the shared config under one key as SNBT strings, and
 * sells them for havoc coins. It also runs two side features: a capped random item reward and a
 * timed, in-memory access pass. Every read goes through entries(), which seeds defaults when the
 * key is absent, decodes each string, skips bad ones and sorts by price and then by name.
 * setListing and removeListing rebuild the whole list and write it back through save. Purchase
 * indexes refer to that sorted order, which open sends to the client together with the player's
 * coin balance.
 */
package com.brirono.dealt_force_skills.shop;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.brirono.dealt_force_skills.config.DealtBaseConfig;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenGtiTradingHall;
import com.brirono.dealt_force_skills.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class GtiTradingHallManager {
    private static final String ENTRIES = "trading_hall.entries";
    /**
     * Key in the player's persistent data that counts how many winning random-reward rolls the
     * player has had.
     */
    private static final String RANDOM_REWARDS = "dealt_force_skills.gti_random_rewards";
    /**
     * Caps a single purchase, and guarantees that safeMultiply divides by a positive count.
     */
    private static final int MAX_PURCHASE_COUNT = 9999;
    private static final int MAX_RANDOM_REWARDS = 6;
    /**
     * 5 × 60 × 1000 = 300,000 ms, so each grant lasts five minutes.
     */
    private static final long BASE_ACCESS_MILLIS = 5L * 60L * 1000L;
    /**
     * Maps a player UUID to an expiry time in epoch milliseconds. It is held only in memory, so
     * passes do not outlive the process. It is a concurrent map because the access methods are not
     * synchronized.
     */
    private static final Map<UUID, Long> BASE_ACCESS = new ConcurrentHashMap<>();

    public enum Category {
        GUNS("guns"),
        ACCESSORIES("accessories"),
        AMMO("ammo"),
        MEDICINE("medicine"),
        MATERIALS("materials"),
        WEAPONS("weapons"),
        TOOLS("tools"),
        MISC("misc");

        private final String id;

        Category(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        public String translationKey() {
            return "screen.dealt_force_skills.gti.category." + this.id;
        }

        /**
         * Lower-cases the input and maps plurals and synonyms onto the canonical ids. For example,
         * "Firearms" becomes "firearms", then "guns", then GUNS. Unknown text or null gives empty,
         * and decode turns that into MISC.
         */
        public static Optional<Category> byId(String value) {
            if (value == null) {
                return Optional.empty();
            }
            String normalized = value.toLowerCase(Locale.ROOT);
            normalized = switch (normalized) {
                case "gun", "firearm", "firearms" -> "guns";
                case "accessory", "attachment", "attachments" -> "accessories";
                case "ammunition" -> "ammo";
                case "medicines" -> "medicine";
                case "material" -> "materials";
                case "weapon" -> "weapons";
                case "tool" -> "tools";
                case "miscellaneous", "sundry", "sundries" -> "misc";
                default -> normalized;
            };
            for (Category category : values()) {
                if (category.id.equals(normalized)) {
                    return Optional.of(category);
                }
            }
            return Optional.empty();
        }
    }

    public record Entry(ItemStack stack, long price, Category category) {
        /**
         * A null category is replaced with MISC, so encode can always call category().id().
         */
        public Entry {
            category = category == null ? Category.MISC : category;
        }
    }

    private GtiTradingHallManager() {
    }

    /**
     * Runs only when the key is missing entirely. An existing empty list counts as present and is
     * left empty. The config is only marked dirty here; writing it out is left to a later flush.
     */
    public static synchronized void populateDefaults() {
        if (DealtBaseConfig.rawConfig().get(ENTRIES) == null) {
            List<String> defaults = new ArrayList<>();
            defaults.add(encode(new Entry(new ItemStack((ItemLike) ModItems.ETERNAL_LOVE_BLESSING.get()), 3_550_336L, Category.MISC)));
            defaults.add(encode(new Entry(new ItemStack((ItemLike) ModItems.HOOK_AUTHOR_BLESSING.get()), Integer.MAX_VALUE, Category.MISC)));
            DealtBaseConfig.rawConfig().set(ENTRIES, defaults);
            DealtBaseConfig.rawConfig().setComment(ENTRIES,
                    "Exact count-one ItemStack SNBT listings for the GTI trading hall.");
            DealtBaseConfig.markDirty();
        }
    }

    /**
     * Every call re-reads and re-decodes the config. Non-string elements and strings that decode
     * to null are dropped without notice. A value that is not a list gives an empty result.
     */
    public static synchronized List<Entry> entries() {
        populateDefaults();
        Object raw = DealtBaseConfig.rawConfig().get(ENTRIES);
        if (raw instanceof List<?> list) {
            List<Entry> result = new ArrayList<>();
            for (Object value : list) {
                if (value instanceof String encoded) {
                    Entry entry = decode(encoded);
                    if (entry != null) {
                        result.add(entry);
                    }
                }
            }
            // Entries are ordered by ascending price, and equal prices are ordered by the
            // getString() of m_41786_(). This order defines the indexes that buy accepts.
            return result.stream()
                    .sorted(Comparator.comparingLong(Entry::price).thenComparing(entry -> entry.stack().m_41786_().getString()))
                    .toList();
        }
        return List.of();
    }

    /**
     * Rejects null, a stack for which m_41619_ is true, or a price below 1. The listed stack is a
     * count-one copy, so the caller's stack is not changed.
     */
    public static synchronized boolean setListing(ItemStack source, long price, Category category) {
        if (source == null || source.m_41619_() || price < 1) {
            return false;
        }
        ItemStack stack = source.m_41777_();
        stack.m_41764_(1);
        List<Entry> entries = new ArrayList<>(entries());
        // Every existing listing that m_150942_ matches against the new stack is removed first.
        // Re-listing an item therefore replaces its price and category instead of adding a
        // duplicate.
        entries.removeIf(entry -> ItemStack.m_150942_(entry.stack(), stack));
        entries.add(new Entry(stack, price, category));
        save(entries);
        return true;
    }

    public static synchronized boolean removeListing(ItemStack source) {
        if (source == null || source.m_41619_()) {
            return false;
        }
        ItemStack stack = source.m_41777_();
        stack.m_41764_(1);
        List<Entry> entries = new ArrayList<>(entries());
        // Saves only when at least one matching listing was removed. The result tells the caller
        // whether anything changed.
        boolean removed = entries.removeIf(entry -> ItemStack.m_150942_(entry.stack(), stack));
        if (removed) {
            save(entries);
        }
        return removed;
    }

    public static void open(ServerPlayer player) {
        // The client receives the same sorted list that buy will rebuild, so indexes sent back
        // line up as long as the listings have not changed in between.
        NetworkHandler.sendToPlayer(new S2C_OpenGtiTradingHall(SpecialOperationsBaseManager.havocCoins(player), entries()), player);
    }

    public static void buy(ServerPlayer player, int index, int count) {
        List<Entry> entries = entries();
        // Silently ignores the request when m_7500_ or m_5833_ is true for the player, when the
        // index falls outside the freshly sorted list, or when the count is outside 1..9999.
        if (player.m_7500_() || player.m_5833_() || index < 0 || index >= entries.size() || count <= 0 || count > MAX_PURCHASE_COUNT) {
            return;
        }
        Entry entry = entries.get(index);
        // Price 250 × count 4 gives 1000. A product that would overflow becomes Long.MAX_VALUE
        // instead of wrapping negative. Coins are spent before any item is created, and nothing is
        // given if spending fails.
        long total = safeMultiply(entry.price(), count);
        if (total <= 0L || !SpecialOperationsBaseManager.spendHavocCoins(player, total)) {
            return;
        }
        // Hand out the purchase in max-size stacks; whatever doesn't fit is dropped at the player
        int remaining = count;
        // Counts down by each chunk. For example, a count of 100 with a per-stack limit of 64
        // gives one stack of 64 and then one of 36.
        while (remaining > 0) {
            ItemStack purchased = entry.stack().m_41777_();
            int amount = Math.min(remaining, purchased.m_41741_());
            purchased.m_41764_(amount);
            remaining -= amount;
            if (!player.m_150109_().m_36054_(purchased) && !purchased.m_41619_()) {
                player.m_36176_(purchased, false);
            }
        }
        // Resends the hall so the client shows the reduced balance.
        open(player);
    }

    /**
     * Gives random items at most MAX_RANDOM_REWARDS times per player. A negative stored counter is
     * treated as 0.
     */
    public static void tryRandomReward(ServerPlayer player) {
        int claimed = Math.max(0, player.getPersistentData().m_128451_(RANDOM_REWARDS));
        // Returns immediately once the cap is reached. Otherwise the call proceeds only when the
        // m_188501_ roll is below 0.01.
        if (claimed >= MAX_RANDOM_REWARDS || player.m_217043_().m_188501_() >= 0.01f) {
            return;
        }
        // Builds the pool from every registered item except Items.f_41852_ and the GTI special
        // operations item.
        List<Item> items = ForgeRegistries.ITEMS.getValues().stream()
                .filter(item -> item != Items.f_41852_ && item != ModItems.GTI_SPECIAL_OPERATIONS.get())
                .toList();
        if (items.isEmpty()) {
            return;
        }
        // The number of items handed out is 1 plus m_188503_(MAX_RANDOM_REWARDS). Each item is
        // drawn independently, so repeats are possible.
        int rewards = 1 + player.m_217043_().m_188503_(MAX_RANDOM_REWARDS);
        for (int i = 0; i < rewards; i++) {
            ItemStack reward = new ItemStack(items.get(player.m_217043_().m_188503_(items.size())));
            if (!player.m_150109_().m_36054_(reward) && !reward.m_41619_()) {
                player.m_36176_(reward, false);
            }
        }
        // The counter rises by one per winning roll, however many items that roll gave.
        player.getPersistentData().m_128405_(RANDOM_REWARDS, claimed + 1);
    }

    public static void grantBaseAccess(ServerPlayer player) {
        // Granting again replaces the old expiry, which extends the pass to five minutes from now.
        BASE_ACCESS.put(player.m_20148_(), System.currentTimeMillis() + BASE_ACCESS_MILLIS);
    }

    public static boolean hasBaseAccess(ServerPlayer player) {
        UUID id = player.m_20148_();
        Long expiresAt = BASE_ACCESS.get(id);
        if (expiresAt == null) {
            return false;
        }
        // Access still counts at the exact expiry millisecond.
        if (expiresAt >= System.currentTimeMillis()) {
            return true;
        }
        // Uses the two-argument remove, so a grant that landed after the read, with a different
        // expiry, is not deleted.
        BASE_ACCESS.remove(id, expiresAt);
        return false;
    }

    /**
     * Replaces the whole stored list, marks the config dirty and flushes it at once, so listing
     * edits are written immediately.
     */
    private static synchronized void save(List<Entry> entries) {
        DealtBaseConfig.rawConfig().set(ENTRIES, entries.stream().map(GtiTradingHallManager::encode).toList());
        DealtBaseConfig.markDirty();
        DealtBaseConfig.flush();
    }

    /**
     * Forces count one and a price of at least 1 before writing the Stack, Price and Category
     * fields.
     */
    private static String encode(Entry entry) {
        CompoundTag tag = new CompoundTag();
        ItemStack stack = entry.stack().m_41777_();
        stack.m_41764_(1);
        tag.m_128365_("Stack", stack.m_41739_(new CompoundTag()));
        tag.m_128356_("Price", Math.max(1L, entry.price()));
        tag.m_128359_("Category", entry.category().id());
        return tag.toString();
    }

    private static Entry decode(String encoded) {
        try {
            CompoundTag tag = TagParser.m_129359_(encoded);
            // Tag type 10 is the NBT compound type. A missing or wrongly typed Stack rejects the
            // entry.
            if (!tag.m_128425_("Stack", 10)) {
                return null;
            }
            ItemStack stack = ItemStack.m_41712_(tag.m_128469_("Stack"));
            if (stack.m_41619_()) {
                return null;
            }
            stack.m_41764_(1);
            Category category = Category.byId(tag.m_128461_("Category")).orElse(Category.MISC);
            // A stored price of 0 or less is raised to 1, mirroring encode.
            return new Entry(stack, Math.max(1L, tag.m_128454_("Price")), category);
        } catch (CommandSyntaxException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Checks value against Long.MAX_VALUE / count before multiplying. For example, with count 3,
     * any value above about 3.07e18 saturates to Long.MAX_VALUE.
     */
    private static long safeMultiply(long value, int count) {
        return value > Long.MAX_VALUE / count ? Long.MAX_VALUE : value * count;
    }
}
