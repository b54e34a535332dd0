/*
 * Keeps each player's main warehouse as a list of item stacks saved in the player's persistent
 * NBT, and moves items between that list, the player's main inventory and their equipment slots.
 * Each warehouse operation follows the same cycle: loadWarehouse builds a fresh list sized to the
 * current capacity, the method edits stacks in that list, then saveWarehouse writes it back, so
 * edits to the list are lost unless it is saved. Inventory edits act directly on the live
 * inventory and mark it changed afterwards. Public methods return false or an empty stack when an
 * index, count or item match fails, some after sending the player a translatable message.
 */
package ralrator.DeltaForce.java.data;

import com.mojang.logging.LogUtils;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * 主仓库存储管理器。
 * <p>
 * 物品存入NBT: {@code dealt_force_skills.special_operations_base.Warehouse}
 * <p>
 * 仓库格子数由 {@link SpecialOperationsBaseManager#warehouseCapacity} 提供。
 */
public final class DfWarehouseManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Compound tag inside the player's persistent data that holds the warehouse list; root creates
     * it on demand.
     */
    private static final String ROOT_TAG = "dealt_force_skills.special_operations_base";
    private static final String WAREHOUSE_TAG = "Warehouse";

    private DfWarehouseManager() {}

    public static void init(Path worldSavePath) {
        // 无需额外初始化 - 数据存储在NBT中
    }

    /**
     * The warehouse has a single page and one fixed container name, whatever the player.
     */
    public static int warehousePage(ServerPlayer player) {
        return 0;
    }

    public static String warehouseContainer(ServerPlayer player) {
        return "主仓库";
    }

    /**
     * Capacity can differ between calls, so every load reads it again; saved entries beyond it are
     * kept by saveWarehouse rather than dropped.
     */
    public static int totalSlots(ServerPlayer player) {
        return SpecialOperationsBaseManager.warehouseCapacity(player);
    }

    /**
     * Returns a mutable list of exactly totalSlots entries, empty wherever nothing is saved.
     * Entries whose Slot falls outside 0..total-1 are skipped but stay in NBT: with a capacity of
     * 20, an entry at Slot 25 stays hidden until capacity reaches 26. A later entry with a
     * duplicate Slot overwrites an earlier one.
     */
    public static List<ItemStack> loadWarehouse(ServerPlayer player) {
        int total = totalSlots(player);
        List<ItemStack> stacks = new ArrayList<>(total);
        // Pre-filling lets set(slot, ...) below work on any index in range.
        for (int i = 0; i < total; i++) {
            stacks.add(ItemStack.f_41583_);
        }
        // Type 10 selects compound entries; a missing list reads as empty, which gives an
        // all-empty warehouse.
        ListTag stored = root(player).m_128437_(WAREHOUSE_TAG, 10);
        for (int i = 0; i < stored.size(); i++) {
            CompoundTag entry = stored.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < total) {
                stacks.set(slot, ItemStack.m_41712_(entry.m_128469_("Stack")));
            }
        }
        return stacks;
    }

    /**
     * Rebuilds the whole list instead of patching it: old entries at or past stacks.size() are
     * carried over first, then one entry is appended per non-empty stack. Empty stacks get no
     * entry, so an emptied slot disappears from NBT. Example: with 20 slots and old entries at 3
     * and 24, entry 24 is carried over and entry 3 is replaced by whatever the list now holds at
     * index 3.
     */
    public static void saveWarehouse(ServerPlayer player, List<ItemStack> stacks) {
        ListTag result = new ListTag();
        // 保留超出当前容量的旧数据（升级后容量增加时恢复）
        ListTag previous = root(player).m_128437_(WAREHOUSE_TAG, 10);
        for (int i = 0; i < previous.size(); i++) {
            CompoundTag entry = previous.m_128728_(i);
            if (entry.m_128451_("Slot") >= stacks.size()) {
                result.add(entry.m_6426_());
            }
        }
        for (int slot = 0; slot < stacks.size(); slot++) {
            ItemStack stack = stacks.get(slot);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128405_("Slot", slot);
                entry.m_128365_("Stack", stack.m_41739_(new CompoundTag()));
                result.add(entry);
            }
        }
        // A single put replaces the previous list, so the stored state switches to the new list in
        // one step.
        root(player).m_128365_(WAREHOUSE_TAG, result);
    }

    /** 从仓库提取物品（扣除），如果槽位为空或不匹配返回空。 */
    public static ItemStack extractMatching(ServerPlayer player, int slot, int count, Predicate<ItemStack> predicate) {
        // Removes at most count items from one warehouse slot when the predicate accepts the stack
        // there, then saves. Example: the slot holds 16 and count is 40, so 16 are returned and
        // the slot becomes empty.
        if (player == null || slot < 0 || count <= 0 || predicate == null) return ItemStack.f_41583_;
        List<ItemStack> warehouse = loadWarehouse(player);
        if (slot >= warehouse.size()) return ItemStack.f_41583_;
        ItemStack stored = warehouse.get(slot);
        if (stored.m_41619_() || !predicate.test(stored)) return ItemStack.f_41583_;

        ItemStack extracted = stored.m_41620_(Math.min(count, stored.m_41613_()));
        // The stack in the list is reduced in place; once emptied it is replaced with the shared
        // empty stack.
        if (stored.m_41619_()) {
            warehouse.set(slot, ItemStack.f_41583_);
        }
        saveWarehouse(player, warehouse);
        return extracted;
    }

    /**
     * Creates the root compound if it is absent before returning it, so callers can write into the
     * returned tag and the change lands in the player's persistent data.
     */
    private static CompoundTag root(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(ROOT_TAG, 10)) {
            persistent.m_128365_(ROOT_TAG, new CompoundTag());
        }
        return persistent.m_128469_(ROOT_TAG);
    }

    // --- 存入：背包 → 仓库 ---

    public static boolean deposit(ServerPlayer player, int invSlot, int count) {
        // Moves up to count items from one main-inventory slot into the warehouse, topping up
        // matching stacks first and then filling empty slots. Only the amount the warehouse
        // accepted leaves the source; if nothing fits, the player is told the warehouse is full
        // and nothing changes.
        if (invSlot < 0 || invSlot >= player.m_150109_().f_35974_.size() || count <= 0) return false;
        ItemStack source = player.m_150109_().m_8020_(invSlot);
        if (source.m_41619_()) return false;
        int move = Math.min(count, source.m_41613_());
        List<ItemStack> wh = loadWarehouse(player);
        // A sized copy is offered so insert never touches the inventory stack; the source is
        // shrunk afterwards by the accepted amount. Example: 20 offered and 14 fit, so moved is 14
        // and 6 stay in the inventory.
        ItemStack offered = source.m_41777_();
        offered.m_41764_(move);
        ItemStack remainder = insert(wh, offered);
        int moved = offered.m_41613_() - remainder.m_41613_();
        if (moved <= 0) {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.full"), false);
            return false;
        }
        source.m_41774_(moved);
        player.m_150109_().m_6596_();
        saveWarehouse(player, wh);
        return true;
    }

    // --- 取出：仓库 → 背包 ---

    public static boolean withdraw(ServerPlayer player, int slot, int count) {
        // Takes up to count items from a warehouse slot into the inventory through addToInventory,
        // and whatever does not fit goes back onto the warehouse stack. Returns false only when
        // none fitted; a partial move still returns true. Example: a slot of 32, count 10 and room
        // for 7 means 3 come back and the slot holds 25.
        if (slot < 0 || count <= 0) return false;
        List<ItemStack> wh = loadWarehouse(player);
        if (slot >= wh.size() || wh.get(slot).m_41619_()) return false;
        // Splitting already reduces the stack inside the list, so the list is saved on every path
        // below.
        ItemStack extracted = wh.get(slot).m_41620_(Math.min(count, wh.get(slot).m_41613_()));
        int requested = extracted.m_41613_();
        ItemStack remainder = addToInventory(player, extracted);
        if (!remainder.m_41619_()) {
            wh.get(slot).m_41769_(remainder.m_41613_());
            saveWarehouse(player, wh);
            if (requested == remainder.m_41613_()) {
                player.m_5661_(Component.m_237115_("warehouse.deltaforce.backpack_full"), false);
                return false;
            }
            player.m_150109_().m_6596_();
            return true;
        }
        saveWarehouse(player, wh);
        player.m_150109_().m_6596_();
        return true;
    }

    // --- 合并逻辑 ---

    private static ItemStack insert(List<ItemStack> wh, ItemStack offered) {
        // Runs two passes over the warehouse list: first it tops up non-empty stacks of the same
        // item and tags to their max size, then it places the rest into empty slots, each
        // placement capped at the max stack size. It mutates wh and returns what did not fit.
        // Example: one stored stack at 60/64 and 10 offered, so 4 merge and 6 go to the first
        // empty slot.
        ItemStack remainder = offered.m_41777_();
        for (ItemStack stored : wh) {
            if (remainder.m_41619_()) break;
            if (!stored.m_41619_() && ItemStack.m_150942_(stored, remainder)) {
                int move = Math.min(remainder.m_41613_(), stored.m_41741_() - stored.m_41613_());
                stored.m_41769_(move);
                remainder.m_41774_(move);
            }
        }
        for (int i = 0; i < wh.size() && !remainder.m_41619_(); i++) {
            if (wh.get(i).m_41619_()) {
                int move = Math.min(remainder.m_41613_(), remainder.m_41741_());
                ItemStack placed = remainder.m_41777_();
                placed.m_41764_(move);
                wh.set(i, placed);
                remainder.m_41774_(move);
            }
        }
        return remainder;
    }

    /**
     * Uses the same merge-then-fill passes as insert, but on the player's main inventory list;
     * armor and offhand are not touched. Returns the unplaced part, and the caller marks the
     * inventory changed.
     */
    private static ItemStack addToInventory(ServerPlayer player, ItemStack offered) {
        ItemStack remainder = offered.m_41777_();
        for (ItemStack stored : player.m_150109_().f_35974_) {
            if (remainder.m_41619_()) break;
            if (!stored.m_41619_() && ItemStack.m_150942_(stored, remainder)) {
                int move = Math.min(remainder.m_41613_(), stored.m_41741_() - stored.m_41613_());
                stored.m_41769_(move);
                remainder.m_41774_(move);
            }
        }
        for (int i = 0; i < player.m_150109_().f_35974_.size() && !remainder.m_41619_(); i++) {
            if (player.m_150109_().f_35974_.get(i).m_41619_()) {
                int move = Math.min(remainder.m_41613_(), remainder.m_41741_());
                ItemStack placed = remainder.m_41777_();
                placed.m_41764_(move);
                player.m_150109_().f_35974_.set(i, placed);
                remainder.m_41774_(move);
            }
        }
        return remainder;
    }

    // ======================== 背包内移动 ========================

    public static boolean moveInInventory(ServerPlayer player, int from, int to, int count) {
        // Handles three cases: an empty target takes up to count items; a matching target takes
        // what fits in its free room; a different item causes a full swap of both stacks, in which
        // count is ignored. Returns false when a matching target has no room.
        if (from < 0 || to < 0 || from == to || count <= 0) return false;
        if (from >= player.m_150109_().f_35974_.size() || to >= player.m_150109_().f_35974_.size()) return false;
        ItemStack source = player.m_150109_().m_8020_(from);
        if (source.m_41619_()) return false;
        ItemStack target = player.m_150109_().m_8020_(to);
        int move = Math.min(count, source.m_41613_());
        if (target.m_41619_()) {
            ItemStack placed = source.m_41777_();
            placed.m_41764_(move);
            // When the whole source moves, its slot is set to the shared empty stack instead of
            // being shrunk.
            if (move >= source.m_41613_()) player.m_150109_().f_35974_.set(from, ItemStack.f_41583_);
            else source.m_41774_(move);
            player.m_150109_().f_35974_.set(to, placed);
        } else if (ItemStack.m_150942_(target, source)) {
            int add = Math.min(move, target.m_41741_() - target.m_41613_());
            if (add <= 0) return false;
            target.m_41769_(add);
            source.m_41774_(add);
        } else {
            player.m_150109_().f_35974_.set(to, source.m_41777_());
            player.m_150109_().f_35974_.set(from, target.m_41777_());
        }
        player.m_150109_().m_6596_();
        return true;
    }

    // ======================== 仓库内移动 ========================

    public static boolean moveInWarehouse(ServerPlayer player, int from, int to, int count) {
        // Applies the same rules as moveInInventory to the loaded warehouse list and then saves
        // it; a merge with no room returns before saving, so nothing changes.
        if (from < 0 || to < 0 || from == to || count <= 0) return false;
        List<ItemStack> wh = loadWarehouse(player);
        if (from >= wh.size() || to >= wh.size() || wh.get(from).m_41619_()) return false;
        ItemStack source = wh.get(from);
        ItemStack target = wh.get(to);
        int move = Math.min(count, source.m_41613_());
        if (target.m_41619_()) {
            ItemStack placed = source.m_41777_();
            placed.m_41764_(move);
            if (move >= source.m_41613_()) wh.set(from, ItemStack.f_41583_);
            else source.m_41774_(move);
            wh.set(to, placed);
        } else if (ItemStack.m_150942_(target, source)) {
            int add = Math.min(move, target.m_41741_() - target.m_41613_());
            if (add <= 0) return false;
            target.m_41769_(add);
            source.m_41774_(add);
        } else {
            wh.set(to, source.m_41777_());
            wh.set(from, target.m_41777_());
        }
        saveWarehouse(player, wh);
        return true;
    }

    // ======================== 跨区域移动 ========================

    /** 背包 → 指定仓库槽位 */
    public static boolean depositTo(ServerPlayer player, int invSlot, int whTarget, int count) {
        // Places up to count items from an inventory slot into one chosen warehouse slot: an empty
        // target takes them, and a matching target takes what fits. Unlike deposit, no other slot
        // is tried and different items are never swapped; both refusals report the slot as
        // occupied.
        if (invSlot < 0 || invSlot >= player.m_150109_().f_35974_.size() || whTarget < 0 || count <= 0) return false;
        ItemStack source = player.m_150109_().m_8020_(invSlot);
        if (source.m_41619_()) return false;
        List<ItemStack> wh = loadWarehouse(player);
        if (whTarget >= wh.size()) return false;
        int move = Math.min(count, source.m_41613_());
        ItemStack target = wh.get(whTarget);
        if (target.m_41619_()) {
            ItemStack placed = source.m_41777_();
            placed.m_41764_(move);
            wh.set(whTarget, placed);
            source.m_41774_(move);
        } else if (ItemStack.m_150942_(target, source)) {
            // Example: the target holds 50/64 and count is 30 with 30 in the source, so add is 14
            // and 16 stay in the inventory.
            int add = Math.min(move, target.m_41741_() - target.m_41613_());
            if (add <= 0) { player.m_5661_(Component.m_237115_("warehouse.deltaforce.slot_occupied"), false); return false; }
            target.m_41769_(add);
            source.m_41774_(add);
        } else {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.slot_occupied"), false);
            return false;
        }
        player.m_150109_().m_6596_();
        saveWarehouse(player, wh);
        return true;
    }

    /** 仓库 → 背包指定槽位 */
    public static boolean withdrawTo(ServerPlayer player, int whSlot, int invTarget, int count) {
        // Moves up to count items from a warehouse slot to a chosen inventory slot. A different
        // item in the target is swapped only when the whole warehouse stack moves, so the
        // displaced stack can take the freed warehouse slot; a partial move onto a different item
        // is refused.
        if (whSlot < 0 || invTarget < 0 || invTarget >= player.m_150109_().f_35974_.size() || count <= 0) return false;
        List<ItemStack> wh = loadWarehouse(player);
        if (whSlot >= wh.size() || wh.get(whSlot).m_41619_()) return false;
        int move = Math.min(count, wh.get(whSlot).m_41613_());
        // The copy is built first so that the warehouse stack is reduced only on the branch that
        // succeeds.
        ItemStack extracted = wh.get(whSlot).m_41777_();
        extracted.m_41764_(move);
        ItemStack target = player.m_150109_().m_8020_(invTarget);
        if (target.m_41619_()) {
            player.m_150109_().f_35974_.set(invTarget, extracted);
            wh.get(whSlot).m_41774_(move);
        } else if (ItemStack.m_150942_(target, extracted)) {
            int add = Math.min(move, target.m_41741_() - target.m_41613_());
            if (add <= 0) { player.m_5661_(Component.m_237115_("warehouse.deltaforce.backpack_slot_occupied"), false); return false; }
            target.m_41769_(add);
            wh.get(whSlot).m_41774_(add);
        } else if (move == wh.get(whSlot).m_41613_()) {
            wh.set(whSlot, target.m_41777_());
            player.m_150109_().f_35974_.set(invTarget, extracted);
        } else {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.backpack_slot_occupied"), false);
            return false;
        }
        player.m_150109_().m_6596_();
        saveWarehouse(player, wh);
        return true;
    }

    // ======================== 装备操作 ========================

    /** 装备槽索引 → EquipmentSlot 映射 */
    private static EquipmentSlot equipSlot(int index) {
        // Indexes 0-3 are the armor slots from head to feet, 4 is the offhand and 5 the main hand;
        // any other index yields null, which every caller rejects.
        return switch (index) {
            case 0 -> EquipmentSlot.HEAD;
            case 1 -> EquipmentSlot.CHEST;
            case 2 -> EquipmentSlot.LEGS;
            case 3 -> EquipmentSlot.FEET;
            case 4 -> EquipmentSlot.OFFHAND;
            case 5 -> EquipmentSlot.MAINHAND;
            default -> null;
        };
    }

    /** 获取装备槽当前物品 */
    private static ItemStack getEquipped(ServerPlayer player, EquipmentSlot slot) {
        return switch (slot) {
            // The main hand reads the currently selected main-inventory slot, so equip operations
            // on it act on that slot; the armor slots use the slot's own index into the armor
            // list.
            case MAINHAND -> player.m_150109_().m_8020_(player.m_150109_().f_35977_);
            case OFFHAND -> player.m_150109_().f_35976_.get(0);
            default -> player.m_150109_().f_35975_.get(slot.m_20749_());
        };
    }

    /** 设置装备槽物品 */
    private static void setEquipped(ServerPlayer player, EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> player.m_150109_().m_6836_(player.m_150109_().f_35977_, stack);
            case OFFHAND -> player.m_150109_().f_35976_.set(0, stack);
            default -> player.m_150109_().f_35975_.set(slot.m_20749_(), stack);
        }
        // Every write made through this method marks the inventory changed.
        player.m_150109_().m_6596_();
    }

    /** 检查物品是否可以装备到指定槽位 */
    private static boolean canEquip(ItemStack stack, EquipmentSlot slot) {
        // The hands accept any non-empty stack, armor must match its own slot, and an elytra fits
        // only the chest; everything else is refused.
        if (stack.m_41619_() || slot == null) return false;
        if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) return true;
        Item item = stack.m_41720_();
        if (item instanceof ArmorItem armor) return armor.m_40402_() == slot;
        if (item instanceof ElytraItem) return slot == EquipmentSlot.CHEST;
        return false;
    }

    /** 背包装备 → 装备槽 */
    public static boolean equipFromInventory(ServerPlayer player, int invSlot, int equipSlotIndex, int count) {
        // If the equipment slot is empty, up to count items are equipped; otherwise the worn stack
        // and the whole source stack swap places and count does not apply. Example: equipping from
        // a stack of 16 into an empty offhand with count 1 leaves 15 in the inventory slot.
        EquipmentSlot slot = equipSlot(equipSlotIndex);
        if (slot == null || invSlot < 0 || invSlot >= player.m_150109_().f_35974_.size() || count <= 0) return false;
        ItemStack source = player.m_150109_().m_8020_(invSlot);
        if (source.m_41619_()) return false;
        if (!canEquip(source, slot)) {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.cannot_equip"), false);
            return false;
        }
        ItemStack worn = getEquipped(player, slot);
        if (worn.m_41619_()) {
            int move = Math.min(count, source.m_41613_());
            ItemStack equipped = source.m_41777_();
            equipped.m_41764_(move);
            setEquipped(player, slot, equipped);
            source.m_41774_(move);
        } else {
            player.m_150109_().f_35974_.set(invSlot, worn.m_41777_());
            setEquipped(player, slot, source.m_41777_());
        }
        return true;
    }

    /** 装备槽 → 背包 */
    public static boolean unequipToInventory(ServerPlayer player, int equipSlotIndex, int invTarget) {
        // Moves the worn stack into a chosen inventory slot, either whole into an empty slot or as
        // much as fits onto a matching stack, with the rest still worn. A different item there is
        // refused rather than swapped.
        EquipmentSlot slot = equipSlot(equipSlotIndex);
        if (slot == null || invTarget < 0 || invTarget >= player.m_150109_().f_35974_.size()) return false;
        ItemStack worn = getEquipped(player, slot);
        if (worn.m_41619_()) return false;
        ItemStack target = player.m_150109_().m_8020_(invTarget);
        if (target.m_41619_()) {
            player.m_150109_().f_35974_.set(invTarget, worn.m_41777_());
            setEquipped(player, slot, ItemStack.f_41583_);
        } else if (ItemStack.m_150942_(target, worn)) {
            int add = Math.min(worn.m_41613_(), target.m_41741_() - target.m_41613_());
            if (add <= 0) { player.m_5661_(Component.m_237115_("warehouse.deltaforce.backpack_slot_occupied"), false); return false; }
            target.m_41769_(add);
            worn.m_41774_(add);
        } else {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.backpack_slot_occupied"), false);
            return false;
        }
        return true;
    }

    /** 仓库装备 → 装备槽 */
    public static boolean equipFromWarehouse(ServerPlayer player, int whSlot, int equipSlotIndex, int count) {
        // Uses the warehouse list as the source, with the same rules as equipFromInventory: an
        // empty equipment slot takes up to count items, an occupied one swaps its stack with the
        // whole warehouse stack, and the list is saved in both cases.
        EquipmentSlot slot = equipSlot(equipSlotIndex);
        if (slot == null || whSlot < 0 || count <= 0) return false;
        List<ItemStack> wh = loadWarehouse(player);
        if (whSlot >= wh.size() || wh.get(whSlot).m_41619_()) return false;
        ItemStack source = wh.get(whSlot);
        if (!canEquip(source, slot)) {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.cannot_equip"), false);
            return false;
        }
        int move = Math.min(count, source.m_41613_());
        ItemStack worn = getEquipped(player, slot);
        if (worn.m_41619_()) {
            ItemStack equipped = source.m_41777_();
            equipped.m_41764_(move);
            setEquipped(player, slot, equipped);
            source.m_41774_(move);
        } else {
            wh.set(whSlot, worn.m_41777_());
            setEquipped(player, slot, source.m_41777_());
        }
        saveWarehouse(player, wh);
        return true;
    }

    /** 装备槽 → 仓库 */
    public static boolean unequipToWarehouse(ServerPlayer player, int equipSlotIndex, int whTarget) {
        // Puts the worn stack into a chosen warehouse slot, either whole into an empty slot or
        // partly onto a matching stack; a different item there is refused with the slot-occupied
        // message.
        EquipmentSlot slot = equipSlot(equipSlotIndex);
        if (slot == null || whTarget < 0) return false;
        List<ItemStack> wh = loadWarehouse(player);
        if (whTarget >= wh.size()) return false;
        ItemStack worn = getEquipped(player, slot);
        if (worn.m_41619_()) return false;
        ItemStack target = wh.get(whTarget);
        if (target.m_41619_()) {
            wh.set(whTarget, worn.m_41777_());
            setEquipped(player, slot, ItemStack.f_41583_);
        } else if (ItemStack.m_150942_(target, worn)) {
            int add = Math.min(worn.m_41613_(), target.m_41741_() - target.m_41613_());
            if (add <= 0) { player.m_5661_(Component.m_237115_("warehouse.deltaforce.slot_occupied"), false); return false; }
            target.m_41769_(add);
            worn.m_41774_(add);
        } else {
            player.m_5661_(Component.m_237115_("warehouse.deltaforce.slot_occupied"), false);
            return false;
        }
        saveWarehouse(player, wh);
        return true;
    }
}
