/*
 * Each test starts with the base data removed and a GTI block at 640 64 640 being used, which
 * opens its screen; the AfterEach closes the screen and removes the data again. Actions are sent
 * as client packets through send. The tests cover opening the base from the GTI button, paid
 * warehouse upgrades and a deposit, refusals to upgrade, and selling, redeeming and exchanging for
 * Delta Coins.
 */
package com.brirono.dealt_force_skills.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_SpecialOperationsBaseAction;
import com.brirono.dealt_force_skills.network.C2S_SpecialOperationsBaseAction.Action;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_SpecialOperationsBaseSnapshot;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager.Facility;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;
import testhost.HostTest;

class SpecialOperationsBaseManagerTest extends HostTest {
    @BeforeEach
    void reset() {
        player().getPersistentData().m_128473_("dealt_force_skills.special_operations_base");
        player().m_150109_().f_35977_ = 0;
        run("setblock 640 64 640 dealt_force_skills:gti_special_operations");
        run("use 640 64 640");
    }

    @AfterEach
    void close() {
        Minecraft.m_91087_().m_91152_(null);
        player().getPersistentData().m_128473_("dealt_force_skills.special_operations_base");
    }

    /**
     * Each action reads only some of these fields: UPGRADE uses the target, DEPOSIT and REDEEM the
     * index and count, SELL the target, index and count, and EXCHANGE the target and amount. The
     * last constructor argument is always 0 here.
     */
    private static void send(Action action, String target, int index, int count, long amount) {
        NetworkHandler.sendToServer(new C2S_SpecialOperationsBaseAction(action, target, index, count, amount, 0));
    }

    /**
     * Counts the planks available to the base, compared below with the 24 given.
     */
    private static int planks() {
        return SpecialOperationsBaseManager.availableMaterialCount(player(), ModItems.RAW_WOOD_PLANK.get());
    }

    /** The GTI Base button opens the base; UPGRADE of the warehouse spends coins and materials and raises its level; a deposit shows on the page. */
    @Test
    void openFromGtiAndUpgrade() {
        // Button 0 is the GTI Base button, and the screen output is appended to show which screen
        // opened.
        assertTrue((run("click 0") + run("screen")).contains("[screen] SpecialOperationsBaseScreen"));
        run("give dealt_force_skills:raw_wood_plank 24");
        run("give dealt_force_skills:dancing_lady 3");
        SpecialOperationsBaseManager.setHavocCoins(player(), 150L);
        // Button 4 upgrades the warehouse, one level per click.
        assertTrue(run("click 4").contains("upgraded to level 1"));
        assertTrue(run("click 4").contains("upgraded to level 2"));
        assertEquals(2, SpecialOperationsBaseManager.level(player(), Facility.WAREHOUSE));
        // The two upgrades spend 100 of the 150 coins and all 24 planks.
        assertEquals(50L, SpecialOperationsBaseManager.havocCoins(player()));
        assertEquals(0, planks());
        run("give minecraft:echo_shard 5");
        // Five shards are deposited from index 0, and the snapshot's first warehouse stack must be
        // an echo shard.
        send(Action.DEPOSIT, "", 0, 5, 0L);
        assertTrue(S2C_SpecialOperationsBaseSnapshot.capture(player(), 0).warehouse().get(0).m_150930_(Items.f_220224_));
    }

    /** UPGRADE is refused without materials, without coins, and below the warehouse level a facility needs. */
    @Test
    void upgradeRefusals() {
        // 99 coins and no materials, so the first upgrade is refused and the level stays at 0.
        SpecialOperationsBaseManager.setHavocCoins(player(), 99L);
        send(Action.UPGRADE, "warehouse", 0, 0, 0L);
        assertEquals(0, SpecialOperationsBaseManager.level(player(), Facility.WAREHOUSE));
        run("give dealt_force_skills:raw_wood_plank 24");
        run("give dealt_force_skills:dancing_lady 3");
        // With materials given, this upgrade reaches level 1 and takes 8 planks (24 to 16) but no
        // coins, so the balance stays at 99.
        send(Action.UPGRADE, "warehouse", 0, 0, 0L);
        // Level 2 costs 100 coins, as the first test shows, so 99 coins are not enough and it is
        // refused.
        send(Action.UPGRADE, "warehouse", 0, 0, 0L);
        // The shooting range needs a higher warehouse level than 1, so it stays at 0.
        send(Action.UPGRADE, "shooting_range", 0, 0, 0L);
        assertEquals(1, SpecialOperationsBaseManager.level(player(), Facility.WAREHOUSE));
        assertEquals(0, SpecialOperationsBaseManager.level(player(), Facility.SHOOTING_RANGE));
        assertEquals(99L, SpecialOperationsBaseManager.havocCoins(player()));
        assertEquals(16, planks());
    }

    /** SELL pays the item's price and records it; REDEEM buys it back at 1.5×; EXCHANGE moves coins 1:1 into Delta Coins. */
    @Test
    void sellRedeemExchange() {
        run("give minecraft:echo_shard 5");
        // Sets a havoc price of 10 on the held shards.
        run("/dealtvalue sethavoc 10");
        SpecialOperationsBaseManager.setHavocCoins(player(), 0L);
        send(Action.SELL, "INVENTORY", 0, 5, 0L);
        // Selling 5 shards at 10 each pays 50.
        assertEquals(50L, SpecialOperationsBaseManager.havocCoins(player()));
        assertTrue(player().m_150109_().m_8020_(0).m_41619_());
        // The sold shards are recorded, and the first record is the echo shard.
        assertTrue(SpecialOperationsBaseManager.soldStacks(player()).get(0).m_150930_(Items.f_220224_));
        send(Action.REDEEM, "", 0, 2, 0L);
        // Redeeming 2 at 1.5 times 10 costs 30, so 50 - 30 = 20; the 2 shards return to slot 0.
        assertEquals(20L, SpecialOperationsBaseManager.havocCoins(player()));
        assertEquals(2, player().m_150109_().m_8020_(0).m_41613_());
        run("/dealtvalue sethavoc -1");
        EeconomyManager economy = EeconomyManager.getInstance();
        long delta = economy.getBalance("Dev", CurrencyType.DELTA_COIN);
        send(Action.EXCHANGE, "havoc_coin", 0, 0, 5L);
        send(Action.EXCHANGE, "delta_coin", 0, 0, 20L);
        // Only the net result is checked: the remaining 20 havoc coins are gone and the Delta Coin
        // balance has risen by exactly 20.
        assertEquals(0L, SpecialOperationsBaseManager.havocCoins(player()));
        assertEquals(delta + 20L, economy.getBalance("Dev", CurrencyType.DELTA_COIN));
    }
}
