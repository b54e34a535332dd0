/*
 * Draws a floating trap label for each Shepherd trap marker held by ClientShepherdHudState during
 * the after-entities stage of level rendering. onRenderLevelStage checks the stage, the HUD state
 * and the client, and turns the depth test off. It passes each marker at distance 55.0 or less to
 * renderMarker, then makes one call on the shared buffer source and turns the depth test back on.
 * renderMarker places one label per marker relative to the camera position and draws it in
 * see-through mode.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.character.shepherd.ShepherdTrapMarker;
import com.brirono.dealt_force_skills.client.character.ClientShepherdHudState;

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
public final class ShepherdTrapMarkerOverlay {
    private ShepherdTrapMarkerOverlay() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Any other stage, or a HUD state that says not to render, skips the whole frame before
        // any render state is changed.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || !ClientShepherdHudState.shouldRender()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || ClientShepherdHudState.trapMarkers().isEmpty()) {
            return;
        }
        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Font font = minecraft.f_91062_;
        // Depth testing stays off for every label in the loop and is switched back on only after
        // the buffer source call below.
        RenderSystem.disableDepthTest();
        for (ShepherdTrapMarker marker : ClientShepherdHudState.trapMarkers()) {
            double distance = marker.position().m_82554_(minecraft.f_91074_.m_146892_());
            // Markers farther than 55.0 are skipped, while one at exactly 55.0 is still drawn.
            if (distance > 55.0) {
                continue;
            }
            renderMarker(poseStack, buffers, font, camera, cameraPos, marker, distance);
        }
        buffers.m_109911_();
        RenderSystem.enableDepthTest();
    }

    private static void renderMarker(PoseStack poseStack, MultiBufferSource.BufferSource buffers, Font font, Camera camera, Vec3 cameraPos, ShepherdTrapMarker marker, double distance) {
        // The anchor is the marker position offset by (0.0, 0.55, 0.0); the translation below uses
        // its per-component difference from the camera position.
        Vec3 pos = marker.position().m_82520_(0.0, 0.55, 0.0);
        poseStack.m_85836_();
        poseStack.m_85837_(pos.f_82479_ - cameraPos.f_82479_, pos.f_82480_ - cameraPos.f_82480_, pos.f_82481_ - cameraPos.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        // The distance is rounded with Math.round and placed after the translated label and a
        // space, so 12.5 shows as 13m and 12.49 as 12m.
        String text = Component.m_237115_("hud.dealt_force_skills.shepherd.marker.trap").getString() + " " + Math.round(distance) + "m";
        font.m_271703_(text, -font.m_92895_(text) / 2.0F, 0.0F, 0xFFFFD84A, false, poseStack.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0x66000000, 0xF000F0);
        poseStack.m_85849_();
    }
}
