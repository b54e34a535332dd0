/*
 * Draws a smoke cloud entity as a scaled, animated model at full brightness, choosing the
 * animation from one of three lifetime phases: a burst at the start, a held sustain pose, and an
 * end phase in the final ticks. It serves any entity type that supplies a lifetime and a show/hide
 * flag, and it draws nothing while thermal vision is on.
 */
package com.brirono.dealt_force_skills.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.entity.SmokeCloudModelState;
import com.brirono.dealt_force_skills.util.ClientVisionHooks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class SmokeCloudRenderer<T extends Entity & SmokeCloudModelState> extends EntityRenderer<T> {
    private static final int BURST_TICKS = 13;
    private static final int END_TICKS = 12;
    private static final String BURST_ANIMATION = "\u70b8\u5f00";
    private static final String SUSTAIN_ANIMATION = "\u6301\u7eed";
    private static final String END_ANIMATION = "\u7ed3\u675f";

    private final ResourceLocation model;
    private final float scale;

    public SmokeCloudRenderer(EntityRendererProvider.Context context, ResourceLocation model, float scale) {
        super(context);
        this.model = model;
        this.scale = scale;
        this.f_114477_ = 0.0f;
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Smoke is hidden while thermal vision is active
        if (ClientVisionHooks.isThermalVisionActive() || !entity.shouldRenderSmokeModel()) {
            return;
        }
        // Adding partialTick gives a fractional age, so the animation moves smoothly between
        // ticks.
        float ageTicks = (float)entity.f_19797_ + partialTick;
        float remaining = (float)entity.smokeLifetimeTicks() - ageTicks;
        String animation;
        float animationTimeSeconds;
        // Burst is checked first, so with a lifetime under 25 ticks the end phase starts partway
        // in. Example: age 5 gives the burst animation at 5/20 = 0.25 seconds.
        if (ageTicks < 13.0f) {
            animation = BURST_ANIMATION;
            animationTimeSeconds = ageTicks / 20.0f;
        } else if (remaining <= 12.0f) {
            animation = END_ANIMATION;
            // End time counts up from 0 as remaining drops below 12. With lifetime 100 at age
            // 95.5, remaining is 4.5, giving (12-4.5)/20 = 0.375 seconds.
            animationTimeSeconds = Math.max(0.0f, 12.0f - remaining) / 20.0f;
        } else {
            animation = SUSTAIN_ANIMATION;
            // Sustain holds its first frame at time 0.
            animationTimeSeconds = 0.0f;
        }
        poseStack.m_85836_();
        poseStack.m_85841_(this.scale, this.scale, this.scale);
        // Rendered at full brightness
        BlockbenchAnimatedModelRenderer.render(this.model, animation, animationTimeSeconds, poseStack, buffer, 15728880, -1);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    public ResourceLocation m_5478_(T entity) {
        return BlockbenchAnimatedModelRenderer.textureLocation(this.model);
    }
}
