package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Havoc coin prices in dealtitemshavoc.toml under the config directory: one price per item id
 * under "prices", and prices for exact stacks (item plus tag) under "variants" as SNBT strings. A
 * price of -1, like an item without a price, means the item cannot be sold. The client has no
 * file; it uses the tables that S2C_SyncModGameRules brings.
 */
public final class DealtItemsHavocConfig {
    public static final String FILE_NAME = "dealtitemshavoc.toml";
    public static final long NO_PRICE = -1L;
    private static final String PRICES = "prices";
    private static final String VARIANTS = "variants";
    private static final String BUYBACK_MULTIPLIER = "buyback_multiplier";
    private static final double DEFAULT_BUYBACK_MULTIPLIER = 1.5D;
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/items_havoc_config");

    private static final TomlConfigFile FILE =
            new TomlConfigFile(FILE_NAME, false, DealtItemsHavocConfig::populateDefaults);
    /** Parsed "variants" list; dropped on reload and on every change. */
    private static List<VariantPrice> variants;
    private static long[] clientPrices = new long[0];
    private static List<VariantPrice> clientVariants = List.of();

    /** The price of one exact stack; the stack is kept with a count of one. */
    public record VariantPrice(ItemStack stack, long price) {
    }

    private DealtItemsHavocConfig() {
    }

    public static synchronized boolean reload() {
        variants = null;
        return FILE.reload();
    }

    /**
     * The buyback price is the sell price times this multiplier, less 0.1 per command center
     * level, never below 1.0 (see SpecialOperationsBaseManager).
     */
    public static synchronized double buybackMultiplier() {
        Object configured = config().get(BUYBACK_MULTIPLIER);
        return configured instanceof Number number ? number.doubleValue() : DEFAULT_BUYBACK_MULTIPLIER;
    }

    /** Server price of the item, NO_PRICE when it has none. */
    public static synchronized long price(Item item) {
        ResourceLocation id = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
        if (id == null) {
            return NO_PRICE;
        }
        Object configured = config().get(List.of(PRICES, id.toString()));
        return configured instanceof Number number ? number.longValue() : NO_PRICE;
    }

    /** Server price of the stack: an exact variant first, then the item's price. */
    public static synchronized long price(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return NO_PRICE;
        }
        Long variant = variantPrice(variants(), stack);
        return variant != null ? variant : price(stack.m_41720_());
    }

    /**
     * On the client side (a client player) the synced tables answer; on the server the file does.
     */
    public static long price(Player player, ItemStack stack) {
        if (player != null && player.m_9236_().f_46443_) {
            return clientPrice(stack);
        }
        return price(stack);
    }

    public static boolean isSellable(Player player, ItemStack stack) {
        return stack != null && !stack.m_41619_() && price(player, stack) >= 0L;
    }

    /**
     * A stack with a tag gets a variant price, a plain stack the item price. The file is saved at
     * once. Returns false for an item without a registry id.
     */
    public static synchronized boolean setPrice(Player player, ItemStack stack, long value) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) {
            return false;
        }
        if (stack.m_41782_()) {
            ItemStack key = stack.m_41777_();
            key.m_41764_(1);
            List<VariantPrice> updated = new ArrayList<>(variants());
            // The same exact stack replaces its earlier price.
            updated.removeIf(variant -> ItemStack.m_150942_(variant.stack(), key));
            updated.add(new VariantPrice(key, value));
            config().set(VARIANTS, updated.stream().map(DealtItemsHavocConfig::encode).toList());
            variants = List.copyOf(updated);
        } else {
            config().set(List.of(PRICES, id.toString()), value);
        }
        FILE.markDirty();
        FILE.flush();
        LOGGER.info("{} set the Havoc price of {} to {}",
                player == null ? "Server" : player.m_7755_().getString(), id, value);
        return true;
    }

    /**
     * Item prices indexed by the item's numeric id, for S2C_SyncModGameRules; NO_PRICE where an
     * item has none.
     */
    public static synchronized long[] priceTable() {
        Object raw = config().get(PRICES);
        if (!(raw instanceof UnmodifiableConfig prices)) {
            return new long[0];
        }
        long[] table = new long[0];
        for (Map.Entry<String, Object> entry : prices.valueMap().entrySet()) {
            ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
            Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            if (item == null || !(entry.getValue() instanceof Number number)) {
                continue;
            }
            int index = Item.m_41393_(item);
            if (index < 0) {
                continue;
            }
            if (index >= table.length) {
                int oldLength = table.length;
                table = Arrays.copyOf(table, index + 1);
                Arrays.fill(table, oldLength, table.length, NO_PRICE);
            }
            table[index] = number.longValue();
        }
        return table;
    }

    /** The variant prices, for S2C_SyncModGameRules. */
    public static synchronized List<VariantPrice> variantPrices() {
        return variants();
    }

    /** Client side: keeps the tables the server sent. */
    public static synchronized void acceptClientPrices(long[] prices, List<VariantPrice> variantPrices) {
        clientPrices = prices.clone();
        clientVariants = List.copyOf(variantPrices);
    }

    public static synchronized CommentedFileConfig rawConfig() {
        return config();
    }

    public static synchronized void markDirty() {
        FILE.markDirty();
        variants = null;
    }

    public static synchronized void flush() {
        FILE.flush();
    }

    private static synchronized long clientPrice(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return NO_PRICE;
        }
        Long variant = variantPrice(clientVariants, stack);
        if (variant != null) {
            return variant;
        }
        int index = Item.m_41393_(stack.m_41720_());
        return index >= 0 && index < clientPrices.length ? clientPrices[index] : NO_PRICE;
    }

    private static Long variantPrice(List<VariantPrice> table, ItemStack stack) {
        if (!stack.m_41782_()) {
            return null;
        }
        for (VariantPrice variant : table) {
            if (ItemStack.m_150942_(variant.stack(), stack)) {
                return variant.price();
            }
        }
        return null;
    }

    private static List<VariantPrice> variants() {
        if (variants == null) {
            List<VariantPrice> parsed = new ArrayList<>();
            if (config().get(VARIANTS) instanceof List<?> list) {
                for (Object value : list) {
                    // Strings that are not valid are skipped.
                    VariantPrice variant = value instanceof String encoded ? decode(encoded) : null;
                    if (variant != null) {
                        parsed.add(variant);
                    }
                }
            }
            variants = List.copyOf(parsed);
        }
        return variants;
    }

    private static String encode(VariantPrice variant) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Stack", variant.stack().m_41739_(new CompoundTag()));
        tag.m_128356_("Price", variant.price());
        return tag.toString();
    }

    private static VariantPrice decode(String encoded) {
        try {
            CompoundTag tag = TagParser.m_129359_(encoded);
            // 10 is the NBT compound tag type.
            if (!tag.m_128425_("Stack", 10)) {
                return null;
            }
            ItemStack stack = ItemStack.m_41712_(tag.m_128469_("Stack"));
            if (stack.m_41619_()) {
                return null;
            }
            stack.m_41764_(1);
            return new VariantPrice(stack, tag.m_128454_("Price"));
        } catch (CommandSyntaxException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the keys a fresh file lacks, with their comments, and saves at once: nothing else
     * flushes this file.
     */
    private static void populateDefaults() {
        if (config().get(BUYBACK_MULTIPLIER) == null) {
            config().set(BUYBACK_MULTIPLIER, DEFAULT_BUYBACK_MULTIPLIER);
            config().setComment(BUYBACK_MULTIPLIER,
                    "Buyback price multiplier; each command center level lowers it by 0.1, never below 1.0.");
            FILE.markDirty();
        }
        if (config().get(PRICES) == null) {
            config().set(PRICES, config().createSubConfig());
            config().setComment(PRICES, "Havoc coin price per item id, e.g. \"minecraft:diamond\" = 100. -1 = not sellable.");
            FILE.markDirty();
        }
        if (config().get(VARIANTS) == null) {
            config().set(VARIANTS, new ArrayList<String>());
            config().setComment(VARIANTS, "Havoc coin prices of exact stacks (item and tag) as SNBT: {Stack:{...},Price:100L}.");
            FILE.markDirty();
        }
        FILE.flush();
    }

    private static CommentedFileConfig config() {
        return FILE.config();
    }
}
