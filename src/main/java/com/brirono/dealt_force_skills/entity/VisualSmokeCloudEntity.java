/*
 * A smoke cloud entity with no saved state, whose m_6087_ and m_6097_ both return false. It is
 * removed on the server once f_19797_ reaches LIFE_TICKS. The same LIFE_TICKS value is reported
 * through smokeLifetimeTicks.
 */
package com.brirono.dealt_force_skills.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class VisualSmokeCloudEntity extends Entity implements SmokeCloudModelState {
    public static final int LIFE_TICKS = 200;

    public VisualSmokeCloudEntity(EntityType<? extends VisualSmokeCloudEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Uses >=, so with LIFE_TICKS at 200 removal happens at a count of 200; clients never
        // remove it here.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= LIFE_TICKS) {
            this.m_146870_();
        }
    }

    @Override
    public int smokeLifetimeTicks() {
        return LIFE_TICKS;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        double renderDistance = 512.0D;
        // Compares against 512 squared (262144), so the argument is taken as a squared distance.
        return distance < renderDistance * renderDistance;
    }
}
