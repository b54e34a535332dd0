/*
 * Lists an echo shard in the trading hall through the dealtvalue command and looks up its entry
 * index. It then sends BUY packets the way the client would, ticking once so the server handles
 * each one. The test checks the cost, the split into stacks, and refusals for too few coins,
 * creative mode and spectator mode. At the end it removes the listing and closes the screen.
 */
package com.brirono.dealt_force_skills.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_GtiSpecialOperationsAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class GtiTradingHallManagerTest extends HostTest {
    /**
     * The tick after sending lets the server handle the packet before the assertions read the
     * result.
     */
    private static void buy(int index, int count) {
        NetworkHandler.sendToServer(new C2S_GtiSpecialOperationsAction(C2S_GtiSpecialOperationsAction.Action.BUY, index, count));
        run("tick");
    }

    /** BUY spends price × count and gives max-size stacks; too few coins, creative or spectator change nothing. */
    @Test
    void buySpendsCoinsAndGivesStacks() {
        Inventory inv = player().m_150109_();
        inv.f_35977_ = 0;
        run("give minecraft:echo_shard");
        run("/dealtvalue setmallhavoc 3 materials");
        // The shard is kept for matching the entry, and the inventory is then emptied.
        ItemStack shard = inv.m_8020_(0).m_41777_();
        inv.m_6211_();
        List<GtiTradingHallManager.Entry> entries = GtiTradingHallManager.entries();
        // BUY addresses an entry by its position, so the index of the first entry matching the
        // shard is used.
        int index = entries.indexOf(entries.stream().filter(e -> ItemStack.m_150942_(e.stack(), shard)).findFirst().orElseThrow());

        SpecialOperationsBaseManager.setHavocCoins(player(), 1000L);
        // 70 at a price of 3 costs 210, leaving 1000 - 210 = 790.
        buy(index, 70);
        assertEquals(790L, SpecialOperationsBaseManager.havocCoins(player()));
        // The 70 shards are split into a full stack of 64 and a stack of 6.
        assertEquals(64, inv.m_8020_(0).m_41613_());
        assertEquals(6, inv.m_8020_(1).m_41613_());
        inv.m_6211_();

        SpecialOperationsBaseManager.setHavocCoins(player(), 5L);
        // 2 times 3 is 6, more than the 5 coins, so the purchase is refused and the balance stays
        // at 5.
        buy(index, 2);
        assertEquals(5L, SpecialOperationsBaseManager.havocCoins(player()));
        // One shard at 3 is affordable here, so these refusals come from the game mode alone.
        for (GameType mode : List.of(GameType.CREATIVE, GameType.SPECTATOR)) {
            player().m_143403_(mode);
            buy(index, 1);
        }
        player().m_143403_(GameType.SURVIVAL);
        assertEquals(5L, SpecialOperationsBaseManager.havocCoins(player()));
        // No item arrived from any of the refused attempts.
        assertTrue(inv.m_7983_());
        GtiTradingHallManager.removeListing(shard);
        Minecraft.m_91087_().m_91152_(null);
    }
}
