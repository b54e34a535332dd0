/*
 * Draws a name label above the entity returned by ClientGamblerTargetingState.lockedTarget during
 * the AFTER_ENTITIES world render stage. onRenderLevelStage checks for f_91074_, f_91073_ and a
 * non-null target. renderMarker then queues one camera-facing text label into the buffer source,
 * which is flushed right after. Unlike the trap overlay, there is no distance limit and no HUD
 * flag check.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.client.character.ClientGamblerTargetingState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class GamblerTargetLockOverlay {
    private GamblerTargetLockOverlay() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        LivingEntity target = ClientGamblerTargetingState.lockedTarget(minecraft);
        // When lockedTarget returns null, nothing is drawn and depth state is never touched.
        if (target == null) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Font font = minecraft.f_91062_;

        // Depth testing is off only around this one draw and flush, so the label shows through
        // walls.
        RenderSystem.disableDepthTest();
        renderMarker(poseStack, buffers, font, camera, cameraPos, target);
        buffers.m_109911_();
        RenderSystem.enableDepthTest();
    }

    private static void renderMarker(PoseStack poseStack, MultiBufferSource.BufferSource buffers, Font font, Camera camera, Vec3 cameraPos, LivingEntity target) {
        // The height tracks the target: an entity with m_20206_ of 1.8 gets its label 2.35 above
        // m_20182_.
        Vec3 pos = target.m_20182_().m_82520_(0.0D, target.m_20206_() + 0.55D, 0.0D);
        poseStack.m_85836_();
        // The offset is computed relative to the camera because the event's pose stack is
        // camera-relative.
        poseStack.m_85837_(pos.f_82479_ - cameraPos.f_82479_, pos.f_82480_ - cameraPos.f_82480_, pos.f_82481_ - cameraPos.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        // The negative axes turn the text upright while facing the camera. At 0.027 per font unit,
        // the label is slightly larger than the trap labels at 0.025.
        poseStack.m_85841_(-0.027F, -0.027F, 0.027F);
        // The target's m_5446_ component fills the translated message's argument.
        String text = Component.m_237110_("hud.dealt_force_skills.gambler.target_locked", target.m_5446_()).getString();
        // Half the text width, negated, centres the label on the target.
        float x = -font.m_92895_(text) / 2.0F;
        int color = 0xFFFFD35A;
        int background = 0x66000000;
        font.m_271703_(text, x, 0.0F, color, false, poseStack.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, background, 15728880);
        // Restores the pose pushed above before the buffer is flushed.
        poseStack.m_85849_();
    }
}
