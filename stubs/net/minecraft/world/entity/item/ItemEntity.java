// Stand-in for Minecraft's ItemEntity (not served by any registry).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts down even at 32767, which Minecraft treats as never; no movement, merging or
        // despawn age here.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (item.m_41619_()) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        tag.m_128376_("PickupDelay", (short) pickupDelay);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        pickupDelay = tag.m_128448_("PickupDelay");
    }
}
