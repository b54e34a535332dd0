/*
 * Tests DfWarehouseManager through the warehouse tab and through direct C2S_DfWarehouseAction
 * messages. clear() sets the warehouse facility to level 1 and saves an empty warehouse. It also
 * empties inventory slots 10 to 26 and index 3 of the list EQUIP fills, then ticks so the client
 * sees the reset. It runs before each test and again after the screen is closed. Counts are read
 * back with loadWarehouse and count(), which sums stacks of one item over the main inventory list.
 */
package ralrator.DeltaForce.java.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brirono.dealt_force_skills.network.NetworkHandler;
import ralrator.DeltaForce.java.data.DfWarehouseManager;
import ralrator.DeltaForce.java.network.C2S_DfWarehouseAction;
import ralrator.DeltaForce.java.network.C2S_DfWarehouseAction.Action;
import testhost.HostTest;

/** Warehouse tab of DFGUI_MAIN (host screen 427x240, compact layout) and its server actions. */
class WarehouseTest extends HostTest {
    @BeforeEach
    void clear() {
        ServerPlayer p = player();
        // warehouse facility level 1: one page of 27 slots
        CompoundTag root = p.getPersistentData().m_128469_("dealt_force_skills.special_operations_base");
        // getCompound hands back a fresh tag when the key is missing. Both tags are put back so
        // the level is actually stored.
        CompoundTag levels = root.m_128469_("Levels");
        levels.m_128405_("warehouse", 1);
        root.m_128365_("Levels", levels);
        p.getPersistentData().m_128365_("dealt_force_skills.special_operations_base", root);
        // The empty list has totalSlots(p) entries, which is 27 at this level.
        DfWarehouseManager.saveWarehouse(p, new ArrayList<>(Collections.nCopies(DfWarehouseManager.totalSlots(p), ItemStack.f_41583_)));
        for (int i = 10; i < 27; i++) {
            p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
        p.m_150109_().f_35975_.set(3, ItemStack.f_41583_);
        run("tick");
    }

    @AfterEach
    void close() {
        Minecraft.m_91087_().m_91152_(null);
        clear();
    }

    private static int inv(int i) {
        // Column centre of an inventory slot. Slot 10 is column 1, so x = 8 + 19 + 8 = 35.
        return 8 + 19 * (i % 9) + 8;
    }

    @Test
    void dragInventorySlotOntoSameWarehouseCellDepositsAndDoubleClickWithdraws() {
        ServerPlayer p = player();
        p.m_150109_().m_6836_(10, new ItemStack(Items.f_42518_, 7));
        run("tick");
        DFGUI_MAIN main = new DFGUI_MAIN();
        Minecraft.m_91087_().m_91152_(main);
        run("click 64 22");
        run("tick");
        assertTrue(main.isWarehouseTab());
        // inventory slot 10 (row 1, col 1) onto warehouse cell 10 (row 1, col 2)
        int x = inv(10), y = 152 + 19 + 8, wx = 217 + 24 * 2 + 11, wy = 70 + 24 + 11;
        run("drag " + x + " " + y + " " + wx + " " + wy);
        run("tick");
        assertEquals(7, DfWarehouseManager.loadWarehouse(p).get(10).m_41613_());
        // The deposit moves the whole stack of 7, leaving the source slot empty.
        assertTrue(p.m_150109_().m_8020_(10).m_41619_());
        // the snapshot reached the panel: a double click on that cell withdraws it all
        run("click " + wx + " " + wy);
        run("click " + wx + " " + wy);
        run("tick");
        assertTrue(DfWarehouseManager.loadWarehouse(p).get(10).m_41619_());
        // The double click brings back all 7.
        assertEquals(7, count(p, Items.f_42518_));
    }

    @Test
    void actionsMoveItemsAndCountsOver4096AreRefused() {
        ServerPlayer p = player();
        Inventory inv = p.m_150109_();
        inv.m_6836_(11, new ItemStack(Items.f_42403_, 10));
        inv.m_6836_(14, new ItemStack(Items.f_42468_));
        // 5000 is over the 4096 limit, so nothing moves and slot 11 keeps 10.
        send(Action.DEPOSIT, 11, 3, 5000);
        assertEquals(10, inv.m_8020_(11).m_41613_());
        send(Action.DEPOSIT, 11, 3, 4);
        // Trace: 4 are deposited into cell 3, so slot 11 holds 6. Cell 3 gives 2 to slot 12, and
        // slot 11 moves its 6 to slot 13. Cell 3 moves its last 2 to cell 5.
        send(Action.WITHDRAW, 3, 12, 2);
        send(Action.MOVE_INV, 11, 13, 6);
        send(Action.MOVE_WH, 3, 5, 2);
        assertEquals(List.of(2, 6, 0, 0), List.of(inv.m_8020_(12).m_41613_(), inv.m_8020_(13).m_41613_(),
                DfWarehouseManager.loadWarehouse(p).get(3).m_41613_(), inv.m_8020_(11).m_41613_()));
        assertEquals(2, DfWarehouseManager.loadWarehouse(p).get(5).m_41613_());
        // A target of -1 lets the server choose. The 6 join the 2 in cell 5, making 8.
        send(Action.DEPOSIT_AUTO, 13, -1, 6);
        assertEquals(8, DfWarehouseManager.loadWarehouse(p).get(5).m_41613_());
        send(Action.WITHDRAW_AUTO, 5, -1, 8);
        // The 8 withdrawn plus the 2 in slot 12 give back all 10.
        assertEquals(10, count(p, Items.f_42403_));
        send(Action.EQUIP, 14, 0, 1);
        // Equipping with target 0 puts the item in index 3 of that list.
        assertEquals(Items.f_42468_, inv.f_35975_.get(3).m_41720_());
        send(Action.UNEQUIP_WH, 0, 7, 0);
        assertEquals(Items.f_42468_, DfWarehouseManager.loadWarehouse(p).get(7).m_41720_());
        send(Action.EQUIP_WH, 7, 0, 1);
        send(Action.UNEQUIP, 0, 15, 0);
        assertEquals(Items.f_42468_, inv.m_8020_(15).m_41720_());
        // After the round trip through cell 7 and back, the item ends in slot 15, and both the
        // equipped slot and cell 7 are empty.
        assertTrue(inv.f_35975_.get(3).m_41619_() && DfWarehouseManager.loadWarehouse(p).get(7).m_41619_());
    }

    private static void send(Action action, int index, int target, int count) {
        NetworkHandler.sendToServer(new C2S_DfWarehouseAction(action, index, target, count));
    }

    private static int count(ServerPlayer p, Item item) {
        int n = 0;
        // Only the main inventory list is summed, so equipped items are not counted.
        for (ItemStack s : p.m_150109_().f_35974_) {
            n += s.m_150930_(item) ? s.m_41613_() : 0;
        }
        return n;
    }
}
