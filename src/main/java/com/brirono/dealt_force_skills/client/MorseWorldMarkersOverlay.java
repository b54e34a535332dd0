/*
 * Draws a floating text label over each Morse world marker held in the client HUD state, once per
 * frame after entities are rendered and with depth testing off so labels show through blocks. For
 * each marker, its type selects a height offset, a translation key and a color. The label text is
 * the translated name plus the whole-meter distance from the player. renderMarker draws it as a
 * camera-facing billboard into one shared buffer source, which is flushed once before depth
 * testing is turned back on.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brirono.dealt_force_skills.character.morse.MorseMarkerType;
import com.brirono.dealt_force_skills.character.morse.MorseWorldMarker;
import com.brirono.dealt_force_skills.client.character.ClientMorseHudState;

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
public final class MorseWorldMarkersOverlay {

    private MorseWorldMarkersOverlay() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only one stage is handled, so the labels are drawn once per frame rather than at every
        // stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Skips the frame when there is no player or no level, because the loop reads the player's
        // position.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        var camera = minecraft.f_91063_.m_109153_();
        var cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        Font font = minecraft.f_91062_;

        RenderSystem.disableDepthTest();
        for (MorseWorldMarker marker : ClientMorseHudState.worldMarkers()) {
            Vec3 markerPos = marker.position().m_82520_(0.0D, markerHeight(marker.type()), 0.0D);
            double distance = markerPos.m_82554_(minecraft.f_91074_.m_146892_());
            // Distance is rounded to whole meters, so a marker 12.6 blocks away shows its name
            // followed by "13m".
            String text = Component.m_237115_(markerTranslationKey(marker.type())).getString() + " " + Math.round(distance) + "m";
            renderMarker(poseStack, buffers, font, camera, cameraPos, markerPos, text, markerColor(marker.type()));
        }
        // Flushes every queued label while depth testing is still off; flushing after re-enabling
        // it would let blocks hide the labels.
        buffers.m_109911_();
        RenderSystem.enableDepthTest();
    }

    private static double markerHeight(MorseMarkerType type) {
        // These switch expressions have no default, so a new marker type fails to compile until
        // each of the three methods gains a case.
        return switch (type) {
            case SOUND_SOURCE -> 0.35D;
            case SONAR_DETECTOR -> 0.75D;
            case SONAR_REVEAL -> 1.05D;
        };
    }

    private static String markerTranslationKey(MorseMarkerType type) {
        return switch (type) {
            case SOUND_SOURCE -> "hud.dealt_force_skills.morse.sound_source";
            case SONAR_DETECTOR -> "hud.dealt_force_skills.morse.sonar_detector";
            case SONAR_REVEAL -> "hud.dealt_force_skills.morse.sonar_revealed";
        };
    }

    private static int markerColor(MorseMarkerType type) {
        return switch (type) {
            case SOUND_SOURCE -> 0xFFFFD766;
            case SONAR_DETECTOR -> 0xFF9BFF8A;
            case SONAR_REVEAL -> 0xFF6EE7FF;
        };
    }

    private static void renderMarker(PoseStack poseStack,
                                     MultiBufferSource.BufferSource buffers,
                                     Font font,
                                     net.minecraft.client.Camera camera,
                                     Vec3 cameraPos,
                                     Vec3 markerPos,
                                     String text,
                                     int color) {
        // Opens a pose entry that is closed at the end of this method, so one marker's transforms
        // never carry over to the next.
        poseStack.m_85836_();
        // Offsets by the marker position minus the camera position, placing the label relative to
        // the camera.
        poseStack.m_85837_(markerPos.f_82479_ - cameraPos.f_82479_, markerPos.f_82480_ - cameraPos.f_82480_, markerPos.f_82481_ - cameraPos.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        // Negative x and y flip the text so it reads upright toward the camera, and 0.025 makes
        // each font unit 1/40 of a block.
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        font.m_271703_(
                text,
                -font.m_92895_(text) / 2.0F,
                0.0F,
                color,
                false,
                poseStack.m_85850_().m_252922_(),
                buffers,
                Font.DisplayMode.SEE_THROUGH,
                0x66000000,
                15728880
        );

        poseStack.m_85849_();
    }

}
