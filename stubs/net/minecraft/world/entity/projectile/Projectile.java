// Stand-in for Minecraft's Projectile (not served by any registry).
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        if (owner != null) {
            this.ownerUUID = owner.m_20148_();
            this.cachedOwner = owner;
        }
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    protected boolean m_5603_(Entity target) {
        return !target.m_5833_() && target.m_6084_() && target.m_6087_();
    }

    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) result);
        } else if (result.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
        BlockState state = m_9236_().m_8055_(result.m_82425_());
        state.m_60669_(m_9236_(), state, result, this);
    }

    /**
     * Only the owner UUID is saved in this stub; the game also writes flags such as LeftOwner.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }
}
