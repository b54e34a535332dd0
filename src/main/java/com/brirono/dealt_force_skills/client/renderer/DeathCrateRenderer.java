/*
 * Draws the crate entity as one fixed block's default state rather than an entity model, shifting
 * the pose half a block on x and z so the block sits centred on the entity, then restoring the
 * pose before the base renderer runs.
 */
package com.brirono.dealt_force_skills.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.entity.DeathCrateEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class DeathCrateRenderer extends EntityRenderer<DeathCrateEntity> {
    private final BlockRenderDispatcher blocks;

    public DeathCrateRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.m_234597_();
        this.f_114477_ = 0.5f;
    }

    public void m_7392_(DeathCrateEntity crate, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // The -0.5 offsets centre the block on the entity: an entity at x=10 gets a block spanning
        // 9.5 to 10.5.
        poseStack.m_85837_(-0.5, 0.0, -0.5);
        this.blocks.m_110912_(Blocks.f_50087_.m_49966_(), poseStack, bufferSource, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        super.m_7392_(crate, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    public ResourceLocation m_5478_(DeathCrateEntity entity) {
        // Points at the block atlas because the crate's geometry and textures come from a block
        // model.
        return new ResourceLocation("textures/atlas/blocks.png");
    }
}
