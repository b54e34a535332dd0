/*
 * Draws Hackclaw's skill row through KitHudOverlay.draw while Hackclaw is the selected character
 * and the HUD is shown. The first active shows knife charges and the second shows flash-drone
 * charges, both as current/max. The core always shows the ready text.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientHackclawHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Hackclaw's skill row, with the counters of ClientHackclawHudState.
 */
public final class HackclawHudOverlay {
    private HackclawHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:recon/hackclaw", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientHackclawHudState.knifeCharges(), ClientHackclawHudState.knifeMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientHackclawHudState.flashDroneCharges(), ClientHackclawHudState.flashDroneMaxCharges());
            default -> "";
        });
    }
}
