/*
 * Draws Luna's skill row through KitHudOverlay.draw while Luna is the selected character and the
 * HUD is shown. The actives show shock and grenade charges as current/max, with negatives printed
 * as 0. The core's empty detail becomes the ready text.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientLunaHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Luna's skill row, with the counters of ClientLunaHudState.
 */
public final class LunaHudOverlay {
    private LunaHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:recon/luna", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientLunaHudState.shockCharges(), ClientLunaHudState.shockMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientLunaHudState.grenadeCharges(), ClientLunaHudState.grenadeMaxCharges());
            default -> "";
        });
    }
}
