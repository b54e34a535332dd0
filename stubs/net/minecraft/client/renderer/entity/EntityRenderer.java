// Stand-in for Minecraft's EntityRenderer (not served by any registry).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
    }

    protected boolean m_6512_(T entity) {
        // Always false here; Minecraft returns true for some entities with a custom name.
        return false;
    }

    public abstract ResourceLocation m_5478_(T entity);
}
