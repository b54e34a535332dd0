/*
 * Maps each slot of Shepherd's row to its extra text for KitHudOverlay.draw. The first active slot
 * counts trap charges and the second counts frag charges, each against its synced maximum. Any
 * other slot gets an empty string.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientShepherdHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Shepherd's skill row, with the counters of ClientShepherdHudState.
 */
public final class ShepherdHudOverlay {
    private ShepherdHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:engineer/shepherd", slot -> switch (slot) {
            // Both numbers are 0 until the first HUD sync reaches ClientShepherdHudState.
            case ACTIVE_1 -> KitHudOverlay.charges(ClientShepherdHudState.trapCharges(), ClientShepherdHudState.trapMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientShepherdHudState.fragCharges(), ClientShepherdHudState.fragMaxCharges());
            default -> "";
        });
    }
}
