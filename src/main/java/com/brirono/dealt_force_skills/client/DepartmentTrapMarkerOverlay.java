/*
 * Draws floating labels for the trap markers held in ClientDepartmentHudState during the
 * AFTER_ENTITIES world render stage. onRenderLevelStage returns early unless the HUD flag is set,
 * f_91074_ and f_91073_ exist and markers are present. It then passes each marker within 55 blocks
 * to renderMarker, which builds a camera-facing transform and queues text into one shared buffer
 * source. That buffer is flushed once after the loop.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.character.department.DepartmentTrapMarker;
import com.brirono.dealt_force_skills.client.character.ClientDepartmentHudState;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class DepartmentTrapMarkerOverlay {
    private DepartmentTrapMarkerOverlay() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || !ClientDepartmentHudState.shouldRender()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || ClientDepartmentHudState.trapMarkers().isEmpty()) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Font font = minecraft.f_91062_;

        // Depth testing stays off from here until after the flush below, so the queued labels are
        // not hidden by blocks in front of them.
        RenderSystem.disableDepthTest();
        for (DepartmentTrapMarker marker : ClientDepartmentHudState.trapMarkers()) {
            // Distance is taken from m_146892_ of f_91074_, not from the camera, and is also the
            // number printed. A marker at 55.0 is drawn as "55m", but one at 55.3 is skipped.
            double distance = marker.position().m_82554_(minecraft.f_91074_.m_146892_());
            if (distance > 55.0D) {
                continue;
            }
            renderMarker(poseStack, buffers, font, camera, cameraPos, marker, distance);
        }
        // A single flush draws every label queued in the loop.
        buffers.m_109911_();
        RenderSystem.enableDepthTest();
    }

    private static void renderMarker(PoseStack poseStack, MultiBufferSource.BufferSource buffers, Font font, Camera camera, Vec3 cameraPos, DepartmentTrapMarker marker, double distance) {
        // Lifts the label 0.65 above the marker position.
        Vec3 pos = marker.position().m_82520_(0.0D, 0.65D, 0.0D);
        poseStack.m_85836_();
        // The event pose stack is camera-relative, so the world position minus the camera position
        // gives the offset.
        poseStack.m_85837_(pos.f_82479_ - cameraPos.f_82479_, pos.f_82480_ - cameraPos.f_82480_, pos.f_82481_ - cameraPos.f_82481_);
        // Rotating by the camera orientation keeps the text facing the viewer.
        poseStack.m_252781_(camera.m_253121_());
        // Negative x and y turn the font's downward y axis upright in world space, and 0.025 sets
        // the size of one font unit in blocks.
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        String text = Component.m_237115_("hud.dealt_force_skills.department.marker.trap").getString()
                + " " + Math.round(distance) + "m";
        // Centres the label: a text width of 80 gives x = -40.
        float x = -font.m_92895_(text) / 2.0F;
        int color = 0xFFFF7C3A;
        int background = 0x66000000;
        font.m_271703_(text, x, 0.0F, color, false, poseStack.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, background, 15728880);
        // Pairs with the push above, so each marker starts from the event's own pose.
        poseStack.m_85849_();
    }
}
