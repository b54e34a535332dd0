// Stand-in for Minecraft's EntityRenderDispatcher (not served by any registry).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public void m_114468_(boolean renderShadow) {
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw,
            float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // Always null here; Minecraft returns the renderer registered for the entity's type.
        return null;
    }
}
