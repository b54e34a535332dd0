/*
 * Entity that holds one synced item stack at a fixed height and lets a player pick it up by
 * interacting with it. The coordinate constructor records the spawn y as initialY; on the first
 * tick the server snaps the entity back to that height and zeroes its motion, and after that a
 * tick only removes the entity once its stack is empty. Interaction offers a copy of the stack to
 * the player's inventory and either removes the entity with a sound when everything fits or keeps
 * the leftover and shows the inventory_full message. The stack and initialY are saved and restored
 * through the "Item" and "InitialY" tags.
 */
package ralrator.DeltaForce.java.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GroundItemEntity extends Entity {

    /**
     * Synced key for the held stack; its starting value is registered in m_8097_ and every read
     * and write goes through getItem and setItem.
     */
    private static final EntityDataAccessor<ItemStack> ITEM = SynchedEntityData.m_135353_(GroundItemEntity.class, EntityDataSerializers.f_135033_);

    public GroundItemEntity(EntityType<? extends GroundItemEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Position is set before setItem because updateBoundingBox builds the box around the entity's
     * position at that moment.
     */
    public GroundItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(DeltaForceEntities.GROUND_ITEM.get(), level);
        this.m_6034_(x, y, z);
        this.initialY = y;
        this.setItem(stack);
    }

    /**
     * Kept apart from the live position and persisted, so the first-tick snap returns the entity
     * to its spawn height.
     */
    private double initialY = 0;

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(ITEM, ItemStack.f_41583_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Skipped when m_5776_ is true, the same check m_6096_ uses to answer SUCCESS early.
        if (!this.m_9236_().m_5776_()) {
            if (this.getItem().m_41619_()) {
                this.m_146870_();
                return;
            }
            // 第一个tick就贴地，避免初始下落
            if (this.f_19797_ == 1) {
                snapToGround();
            }
            // 其他tick不进行垂直物理，物品固定在地面
        }
    }

    private void snapToGround() {
        this.m_6034_(this.m_20185_(), this.initialY, this.m_20189_());
        this.m_20256_(Vec3.f_82478_);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (this.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        ItemStack itemStack = this.getItem();
        if (itemStack.m_41619_()) return InteractionResult.PASS;

        // Works on a copy so the synced stack stays untouched until the outcome is known; the
        // insertion call shrinks the copy as it places items.
        ItemStack remainder = itemStack.m_41777_();

        // 尝试拾取物品
        boolean added = player.m_150109_().m_36054_(remainder) || remainder.m_41613_() < itemStack.m_41613_();
        // A full pickup needs the copy to end up empty, e.g. 10 items with room for 6 leaves a
        // copy of 4, so added is true, this branch is skipped and the entity keeps 4.
        if (added && remainder.m_41619_()) {
            // 成功拾取：播放音效，移除实体
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12019_, SoundSource.AMBIENT, 0.2F, ((this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.7F + 1.0F) * 2.0F);
            this.m_146870_();
            return InteractionResult.CONSUME;
        } else {
            // 槽位不足：更新实体中的物品为剩余数量，显示提示
            if (added) {
                // 部分放入成功，更新实体物品
                this.setItem(remainder);
            }
            // 显示提示
            player.m_213846_(Component.m_237115_("message.deltaforce.inventory_full"));
            // CONSUME after a partial pickup and FAIL when nothing moved; the message is shown in
            // both cases.
            return added ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
    }

    public ItemStack getItem() {
        return this.f_19804_.m_135370_(ITEM);
    }

    /**
     * Stores a copy, so later changes to the caller's stack do not reach the synced value.
     */
    public void setItem(ItemStack stack) {
        this.f_19804_.m_135381_(ITEM, stack.m_41777_());
        // 设置物品时更新bounding box
        updateBoundingBox(stack);
    }

    /**
     * An empty stack leaves the previous box in place; otherwise the box is 0.5 wide and deep and
     * 0.25 tall, starting at the entity's y.
     */
    private void updateBoundingBox(ItemStack stack) {
        if (!stack.m_41619_()) {
            // 固定小尺寸碰撞箱，不随堆栈数量变化
            float size = 0.25F;
            float height = 0.25F;
            this.m_20011_(new AABB(
                this.m_20185_() - size, this.m_20186_(), this.m_20189_() - size,
                this.m_20185_() + size, this.m_20186_() + height, this.m_20189_() + size));
        }
    }

    /**
     * An empty stack writes no Item tag, so on reload setItem is skipped and the registered
     * starting value stays.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack itemStack = this.getItem();
        if (!itemStack.m_41619_()) {
            tag.m_128365_("Item", itemStack.m_41739_(new CompoundTag()));
        }
        tag.m_128347_("InitialY", this.initialY);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Item")) {
            this.setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
        if (tag.m_128441_("InitialY")) {
            this.initialY = tag.m_128459_("InitialY");
        }
    }

    @Override
    public boolean m_6087_() {
        return this.m_6084_();
    }

    @Override
    public ItemStack m_142340_() {
        // 返回实体当前存储的ItemStack
        return this.getItem();
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    /**
     * The entity's name is the held stack's m_41786_ text, so it follows each setItem.
     */
    @Override
    public Component m_7755_() {
        return this.getItem().m_41786_();
    }
}
