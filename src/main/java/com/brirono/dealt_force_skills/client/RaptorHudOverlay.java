/*
 * Gives KitHudOverlay.draw the extra text for each slot of Raptor's row: the second active slot
 * shows pulse charges against their maximum, read from ClientRaptorHudState each time draw asks,
 * and every other slot gets "".
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientRaptorHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Raptor's skill row, with the counters of ClientRaptorHudState.
 */
public final class RaptorHudOverlay {
    private RaptorHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:recon/raptor", slot -> switch (slot) {
            case ACTIVE_2 -> KitHudOverlay.charges(ClientRaptorHudState.pulseCharges(), ClientRaptorHudState.pulseMaxCharges());
            default -> "";
        });
    }
}
