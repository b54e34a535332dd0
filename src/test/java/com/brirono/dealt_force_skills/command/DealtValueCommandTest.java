/*
 * Exercises the dealtvalue command through the host's run helper, which returns the text the
 * player was sent. One test holds an item and takes it through a havoc price, a shop catalog
 * price, a trading hall listing, removal and reload, checking the store each subcommand changes.
 * The other runs each subcommand with an empty hand. In the first test the order matters: remove
 * is checked against the listing that setmallhavoc has just made.
 */
package com.brirono.dealt_force_skills.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.shop.DfsShopCatalog;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DealtValueCommandTest extends HostTest {
    private static final String ITEM = "dealt_force_skills:cat_tourniquet";

    /**
     * True when a trading hall entry matches the stack and has exactly this price and category, so
     * a listing at another price or in another category does not pass.
     */
    private static boolean listed(ItemStack stack, long price, GtiTradingHallManager.Category category) {
        return GtiTradingHallManager.entries().stream().anyMatch(e -> ItemStack.m_150942_(e.stack(), stack)
                && e.price() == price && e.category() == category);
    }

    /** sethavoc prices the held item on server and client; sethaff its shop entry; setmallhavoc lists it (alias), remove unlists. */
    @Test
    void setsPricesAndListings() {
        player().m_150109_().f_35977_ = 0;
        run("give " + ITEM);
        // Kept in a local so the later listing checks compare against the item as it was given.
        ItemStack held = player().m_21205_().m_41777_();
        assertTrue(run("/dealtvalue sethavoc 55").contains("set to 55"));
        assertEquals(55L, DealtItemsHavocConfig.price(held));
        // The client-side lookup must report the same 55 as the server, so the price has to reach
        // the client and not only be stored on the server.
        assertEquals(55L, DealtItemsHavocConfig.price(Minecraft.m_91087_().f_91074_, held));
        assertTrue(run("/dealtvalue sethaff 7").contains("(entry " + ITEM + ") set to 7"));
        assertEquals(7L, DfsShopCatalog.entries().stream().filter(e -> e.id().equals(ITEM)).findFirst().orElseThrow().price());
        // The argument "medicines" is accepted for the Medicine category, and the listing check
        // below confirms it.
        assertTrue(run("/dealtvalue setmallhavoc 9 medicines").contains("set to 9 in Medicine"));
        assertTrue(listed(held, 9L, GtiTradingHallManager.Category.MEDICINE));
        // Removal is checked against the whole trading hall, not just the Medicine category, so no
        // entry for the item may remain at any price.
        assertTrue(run("/dealtvalue remove").contains("Removed the value"));
        assertTrue(GtiTradingHallManager.entries().stream().noneMatch(e -> ItemStack.m_150942_(e.stack(), held)));
        assertTrue(run("/dealtvalue reload").contains("Shop values reloaded"));
    }

    /** With an empty hand each subcommand refuses; an unknown category is named. */
    @Test
    void refusals() {
        assertTrue(run("/dealtvalue sethavoc 5").contains("Hold an item"));
        assertTrue(run("/dealtvalue sethaff 5").contains("Hold an item"));
        // setmallhavoc and remove report a missing registry id rather than asking for an item, so
        // these two are checked for a different message than the two above.
        assertTrue(run("/dealtvalue setmallhavoc 5").contains("no registry id"));
        assertTrue(run("/dealtvalue remove").contains("no registry id"));
        // The unknown category is reported even with an empty hand, so the category is checked
        // before the held item.
        assertTrue(run("/dealtvalue setmallhavoc 5 bogus").contains("Unknown category: bogus"));
    }
}
