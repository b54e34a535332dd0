// Stand-in for Minecraft's LightningBolt (not served by any registry).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /**
     * Ignores visualOnly; Minecraft's bolt then skips fire and damage.
     */
    public void m_20874_(boolean visualOnly) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 2) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
