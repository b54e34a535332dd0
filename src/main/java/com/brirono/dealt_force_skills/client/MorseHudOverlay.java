/*
 * Draws Morse's skill row through KitHudOverlay.draw while Morse is the selected character and the
 * HUD is shown. The actives show shock and flash charges as current/max, with negatives printed as
 * 0. The core's empty detail becomes the ready text.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientMorseHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Morse's skill row, with the counters of ClientMorseHudState.
 */
public final class MorseHudOverlay {
    private MorseHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:recon/morse", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientMorseHudState.shockCharges(), ClientMorseHudState.shockMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientMorseHudState.flashCharges(), ClientMorseHudState.flashMaxCharges());
            default -> "";
        });
    }
}
