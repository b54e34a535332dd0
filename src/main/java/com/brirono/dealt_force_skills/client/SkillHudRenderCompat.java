/*
 * Runs the mod's skill HUD overlays once per frame from the end of GUI rendering, rather than from
 * each overlay's own event. onRenderGuiPost sets up blending and shader color, raises
 * postDispatch, and builds a RenderGuiOverlayEvent.Post of the hotbar overlay type. It passes that
 * event through renderSkillHud to every overlay in a fixed order. shouldRender lets an overlay
 * recognise the synthetic event, and the finally block lowers the flag and restores render state
 * whatever the overlays do.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.brirono.dealt_force_skills.client.character.ClientCommanderState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class SkillHudRenderCompat {
    /**
     * True only while onRenderGuiPost is dispatching the synthetic event to the overlays.
     */
    private static boolean postDispatch;

    private SkillHudRenderCompat() {
    }

    /**
     * A hotbar Post event raised by the game outside that dispatch returns false because the flag
     * is down, so only the synthetic event passes both checks.
     */
    static boolean shouldRender(RenderGuiOverlayEvent.Post event) {
        return postDispatch && VanillaGuiOverlay.HOTBAR.id().equals(event.getOverlay().id());
    }

    /**
     * LOWEST priority makes this handler run after handlers of higher priority on the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderGuiPost(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Skipped when there is no player or when the f_92062_ option flag is set, and no render
        // state or flag is touched before this return.
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        graphics.m_280262_();
        graphics.m_280168_().m_85836_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        postDispatch = true;
        try {
            // The event is built with the hotbar overlay type so that the id check in shouldRender
            // matches it.
            RenderGuiOverlayEvent.Post hudEvent = new RenderGuiOverlayEvent.Post(
                    event.getWindow(),
                    graphics,
                    event.getPartialTick(),
                    VanillaGuiOverlay.HOTBAR.type()
            );
            renderSkillHud(hudEvent);
            graphics.m_280262_();
        } finally {
            // Lowering the flag in finally keeps it false even if an overlay throws, so later real
            // overlay events are not taken for the synthetic one.
            postDispatch = false;
            graphics.m_280168_().m_85849_();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    private static void renderSkillHud(RenderGuiOverlayEvent.Post event) {
        // Only the commander overlay is gated here, by its client state; each call below runs
        // unconditionally on the same event, in the order listed.
        if (ClientCommanderState.shouldRender()) {
            CommanderHudOverlay.render(event);
        }
        CatDadHudOverlay.onRenderGuiOverlay(event);
        ChamberHudOverlay.onRenderGuiOverlay(event);
        CorpsHudOverlay.onRenderGuiOverlay(event);
        DepartmentHudOverlay.onRenderGuiOverlay(event);
        DWolfHudOverlay.onRenderGuiOverlay(event);
        FearHudOverlay.onRenderGuiOverlay(event);
        GamblerHudOverlay.onRenderGuiOverlay(event);
        GenericSkillHudOverlay.onRenderGuiOverlay(event);
        GhrothHudOverlay.onRenderGuiOverlay(event);
        GizmoHudOverlay.onRenderGuiOverlay(event);
        HackclawHudOverlay.onRenderGuiOverlay(event);
        HvkAsaraArenaHudOverlay.onRenderGuiOverlay(event);
        LexNinjiaHudOverlay.onRenderGuiOverlay(event);
        LunaHudOverlay.onRenderGuiOverlay(event);
        ManbaHudOverlay.onRenderGuiOverlay(event);
        MorseHudOverlay.onRenderGuiOverlay(event);
        NikaidouHiroHudOverlay.onRenderGuiOverlay(event);
        NoxHudOverlay.onRenderGuiOverlay(event);
        NTwoHudOverlay.onRenderGuiOverlay(event);
        RaptorHudOverlay.onRenderGuiOverlay(event);
        SaeedHudOverlay.onRenderGuiOverlay(event);
        ShepherdHudOverlay.onRenderGuiOverlay(event);
        SinevaHudOverlay.onRenderGuiOverlay(event);
        StingerHudOverlay.onRenderGuiOverlay(event);
        TempestHudOverlay.onRenderGuiOverlay(event);
        ToxikHudOverlay.onRenderGuiOverlay(event);
        UluruHudOverlay.onRenderGuiOverlay(event);
        UndeadHudOverlay.onRenderGuiOverlay(event);
        VlinderHudOverlay.onRenderGuiOverlay(event);
        VyronHudOverlay.onRenderGuiOverlay(event);
    }
}
