/*
 * Drives the GTI special operations block end to end. A use opens its screen and grants base
 * access, and a click on widget 1 swaps in the trading hall. Left-clicks on the block roll a
 * reward counter kept in the player's persistent data. Hall contents are read by reflecting into
 * private fields of the screen. Closing the screen and clearing sneak after each test keeps one
 * test's client state out of the next.
 */
package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.screen.GtiTradingHallScreen;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class GtiSpecialOperationsBlockTest extends HostTest {
    private static final String REWARDS = "dealt_force_skills.gti_random_rewards";

    @AfterEach
    void close() {
        Minecraft.m_91087_().m_91152_(null);
        run("sneak off");
    }

    /**
     * Reads a private field declared directly on the owner's runtime class; fields inherited from
     * a superclass are not found by this lookup.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** use grants base access and opens the GTI screen; Market opens the hall with the coins and the config's listings. */
    @Test
    void useOpensScreenAndMarket() throws Exception {
        SpecialOperationsBaseManager.setHavocCoins(player(), 1234L);
        run("setblock 600 64 600 dealt_force_skills:gti_special_operations");
        run("use 600 64 600");
        assertTrue(run("screen").contains("[screen] GtiSpecialOperationsScreen"));
        assertTrue(GtiTradingHallManager.hasBaseAccess(player()));
        run("click 1");
        Screen hall = Minecraft.m_91087_().f_91080_;
        assertTrue(hall instanceof GtiTradingHallScreen);
        assertEquals(1234L, field(hall, "coins"));
        List<Long> prices = GtiTradingHallManager.entries().stream().map(GtiTradingHallManager.Entry::price).toList();
        assertTrue(prices.contains(3_550_336L));
        // The hall's listing must match the manager's entries in the same order, compared by price
        // only.
        assertEquals(prices, ((List<?>) field(hall, "entries")).stream()
                .map(e -> ((GtiTradingHallManager.Entry) e).price()).toList());
    }

    /** A standing left-click never rewards; sneaking ones roll the 1% reward, at most six payouts. */
    @Test
    void sneakAttackRewardsAtMostSix() {
        run("setblock 602 64 600 dealt_force_skills:gti_special_operations");
        // Removing the counter makes the count start at zero whatever earlier runs left behind.
        player().getPersistentData().m_128473_(REWARDS);
        for (int i = 0; i < 300; i++) {
            run("attack 602 64 600");
        }
        assertEquals(0, player().getPersistentData().m_128451_(REWARDS));
        run("sneak on");
        // At 1% per sneaking attack, 3000 attacks expect about 30 rolls, far above the cap, so a
        // count of exactly six shows the limit at work rather than luck.
        for (int i = 0; i < 3000; i++) {
            run("attack 602 64 600");
        }
        assertEquals(6, player().getPersistentData().m_128451_(REWARDS));
    }
}
