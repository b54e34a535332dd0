/*
 * Draws a floating label with the distance to the corps duel target, in world space after entities
 * are rendered. The marker coordinates and dimension come from ClientCorpsHudState, and nothing is
 * drawn unless a marker exists and its dimension matches the current level. The label turns to
 * face the camera and skips the depth test, so terrain doesn't hide it.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.client.character.ClientCorpsHudState;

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
public final class CorpsDuelTargetMarkerOverlay {
    private CorpsDuelTargetMarkerOverlay() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || !ClientCorpsHudState.hasDuelTargetMarker()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // Compared as a string against the stored dimension, so a marker set in another dimension
        // is never drawn.
        String currentDimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
        if (!currentDimension.equals(ClientCorpsHudState.duelTargetMarkerDimension())) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        Vec3 markerPos = new Vec3(
                ClientCorpsHudState.duelTargetMarkerX(),
                ClientCorpsHudState.duelTargetMarkerY(),
                ClientCorpsHudState.duelTargetMarkerZ()
        );
        // The distance is measured from the position given by m_146892_, not from the camera, and
        // is used only for the text.
        double distance = markerPos.m_82554_(minecraft.f_91074_.m_146892_());

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();

        // Draw through walls so the marker stays visible behind terrain.
        RenderSystem.disableDepthTest();

        renderMarker(poseStack, buffers, minecraft.f_91062_, camera, cameraPos, markerPos, distance);

        // The buffers are flushed before depth testing is turned back on, so the queued text is
        // still drawn without it.
        buffers.m_109911_();
        RenderSystem.enableDepthTest();
    }

    private static void renderMarker(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffers,
            Font font,
            Camera camera,
            Vec3 cameraPos,
            Vec3 markerPos,
            double distance
    ) {
        // Raised 0.8 blocks so the label floats above the marked point instead of sitting on it.
        Vec3 pos = markerPos.m_82520_(0.0, 0.8, 0.0);
        poseStack.m_85836_();
        // PoseStack coordinates are relative to the camera, so the camera position is subtracted
        // from the marker position.
        poseStack.m_85837_(pos.f_82479_ - cameraPos.f_82479_, pos.f_82480_ - cameraPos.f_82480_, pos.f_82481_ - cameraPos.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        // Each font unit becomes 0.025 blocks. X and Y are negated so the text reads left to right
        // and upright after the camera rotation.
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        // The distance is rounded to whole metres: 12.6 becomes "13m".
        String text = Component.m_237115_("hud.dealt_force_skills.corps.duel_target_marker").getString() + " " + Math.round(distance) + "m";
        // A negative half width centres the text on the marker.
        float x = -font.m_92895_(text) / 2.0F;
        // Opaque orange text with a translucent black background, at the maximum packed light so
        // it stays fully bright at night.
        font.m_271703_(
                text,
                x,
                0.0F,
                0xFFFFA03A,
                false,
                poseStack.m_85850_().m_252922_(),
                buffers,
                Font.DisplayMode.SEE_THROUGH,
                0x66000000,
                0xF000F0
        );
        poseStack.m_85849_();
    }
}
