// Stand-in for Minecraft's Inventory (not served by any registry).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public ItemStack m_36052_(int slot) {
        return f_35975_.get(slot);
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41753_()) {
            // Merges into the selected slot, then the rest of the main list; Minecraft also tries
            // the offhand right after the selected slot.
            for (int i = -1; i < f_35974_.size() && !stack.m_41619_(); i++) {
                int index = i < 0 ? f_35977_ : i;
                if (i >= 0 && index == f_35977_) {
                    continue;
                }
                ItemStack existing = f_35974_.get(index);
                if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    int moved = Math.min(Math.min(existing.m_41741_(), m_6893_()) - existing.m_41613_(), stack.m_41613_());
                    if (moved > 0) {
                        existing.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) {
                // Returns false even when part of the stack already went in; Minecraft's add
                // returns true once any items went in, and in creative mode takes the whole stack.
                return false;
            }
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(moved);
            f_35974_.set(free, placed);
            stack.m_41774_(moved);
        }
        m_6596_();
        return true;
    }

    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) {
            f_35978_.m_36176_(stack, false);
        }
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (!stack.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack split = stack.m_41620_(amount);
        if (stack.m_41619_()) {
            m_6836_(slot, ItemStack.f_41583_);
        }
        return split;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) {
            list.clear();
        }
    }
}
