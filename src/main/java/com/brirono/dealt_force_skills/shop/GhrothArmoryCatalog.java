package com.brirono.dealt_force_skills.shop;

import com.brirono.dealt_force_skills.config.DealtForceShopConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Ghroth's own armory: the entries of DfsShopCatalog at prices of their own, in
 * dealtforceshop.toml under "ghroth_armory.<category>.<entry id>". A missing price is written with
 * the entry's Haff price and saved when ConfigHotReload flushes the shop file.
 */
public final class GhrothArmoryCatalog {
    private static final String PRICES = "ghroth_armory";

    public record Entry(String id, DfsShopCatalog.Category category, ItemStack preview, long price) {
    }

    private GhrothArmoryCatalog() {
    }

    public static List<Entry> entries() {
        List<Entry> result = new ArrayList<>();
        for (DfsShopCatalog.Entry entry : DfsShopCatalog.entries()) {
            String path = PRICES + "." + entry.category().id() + "." + entry.id();
            long price = Math.max(0L, DealtForceShopConfig.longValue(path, entry.price()));
            result.add(new Entry(entry.id(), entry.category(), entry.preview(), price));
        }
        return List.copyOf(result);
    }
}
