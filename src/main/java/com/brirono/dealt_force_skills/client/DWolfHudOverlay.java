/*
 * Draws D-Wolf's skill row through KitHudOverlay.draw, which renders only while D-Wolf is the
 * selected character and the HUD is shown. The lambda turns each slot into its detail text: the
 * two actives as current/max charges, and the core as overload seconds or the start-up label. For
 * example, 21 active ticks give (21 + 19) / 20 = 2s. An empty detail is drawn as the ready text.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientDWolfHudState;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * D-Wolf's skill row, with the counters of ClientDWolfHudState.
 */
public final class DWolfHudOverlay {
    private DWolfHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:assault/d_wolf", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientDWolfHudState.handCannonCharges(), ClientDWolfHudState.handCannonMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientDWolfHudState.smokeCharges(), ClientDWolfHudState.smokeMaxCharges());
            // The overload's remaining seconds, rounded up, or the start-up label before them.
            case CORE -> ClientDWolfHudState.overloadActiveTicks() > 0 ? (ClientDWolfHudState.overloadActiveTicks() + 19) / 20 + "s"
                    : ClientDWolfHudState.overloadStartupTicks() > 0
                    ? Component.m_237115_("hud.dealt_force_skills.d_wolf.core.startup").getString() : "";
            default -> "";
        });
    }
}
