// Stand-in for Minecraft's BlockEntity (not served by any registry).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Always empty here, where Forge returns any capability attached to the block entity.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return LazyOptional.empty();
    }

    /**
     * Empty here, while Minecraft marks the chunk unsaved and updates neighbouring comparators.
     */
    public void m_6596_() {
    }

    public boolean m_58901_() {
        return f_58859_;
    }

    public void m_7651_() {
        this.f_58859_ = true;
    }

    public void m_6339_() {
        this.f_58859_ = false;
    }
}
