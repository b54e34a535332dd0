// Stand-in for Minecraft's ChestBlockEntity (not served by any registry).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58918_, pos, state);
    }

    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return items;
    }

    @Override
    public int m_6643_() {
        return 27;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Loads items whatever the tag holds, while Minecraft's chest skips them when the tag
        // names a loot table.
        items.clear();
        ContainerHelper.m_18980_(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }
}
