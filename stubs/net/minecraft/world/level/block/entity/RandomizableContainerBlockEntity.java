// Stand-in for Minecraft's RandomizableContainerBlockEntity (not served by any registry).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract NonNullList<ItemStack> m_7086_();

    /**
     * Empty in this stub, so no loot table is ever rolled into the slots; in Minecraft it fills
     * the container from its loot table.
     */
    public void m_59640_(Player player) {
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : m_7086_()) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return m_7086_().get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack removed = ContainerHelper.m_18969_(m_7086_(), slot, amount);
        if (!removed.m_41619_()) m_6596_();
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(m_7086_(), slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        m_7086_().set(slot, stack);
        m_6596_();
    }

    @Override
    public void m_6211_() {
        m_7086_().clear();
    }
}
