// Stand-in for Minecraft's Camera (not served by any registry).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    /**
     * Unlike Minecraft, the detached, mirror and partialTick arguments are ignored here.
     */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        float yRot = entity.m_146908_();
        float xRot = entity.m_146909_();
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        this.position = entity.m_146892_();
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
