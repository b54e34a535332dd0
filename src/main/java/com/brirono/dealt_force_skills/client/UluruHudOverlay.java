/*
 * Maps each slot of Uluru's row to its extra text for KitHudOverlay.draw. The first active slot
 * counts incendiary charges and the second counts cover charges, each against its synced maximum;
 * any other slot gets "".
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientUluruHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Uluru's skill row, with the counters of ClientUluruHudState.
 */
public final class UluruHudOverlay {
    private UluruHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:engineer/uluru", slot -> switch (slot) {
            // Both numbers are 0 until the first HUD sync reaches ClientUluruHudState.
            case ACTIVE_1 -> KitHudOverlay.charges(ClientUluruHudState.incendiaryCharges(), ClientUluruHudState.incendiaryMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientUluruHudState.coverCharges(), ClientUluruHudState.coverMaxCharges());
            default -> "";
        });
    }
}
