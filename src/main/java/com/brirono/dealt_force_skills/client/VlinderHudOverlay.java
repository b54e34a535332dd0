/*
 * Maps each slot of Vlinder's row to its extra text for KitHudOverlay.draw. The first active slot
 * counts medical charges and the second counts smoke charges, each against its synced maximum; any
 * other slot gets "".
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientVlinderHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Vlinder's skill row, with the counters of ClientVlinderHudState.
 */
public final class VlinderHudOverlay {
    private VlinderHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:support/vlinder", slot -> switch (slot) {
            // Both numbers are 0 until the first HUD sync reaches ClientVlinderHudState.
            case ACTIVE_1 -> KitHudOverlay.charges(ClientVlinderHudState.medicalCharges(), ClientVlinderHudState.medicalMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientVlinderHudState.smokeCharges(), ClientVlinderHudState.smokeMaxCharges());
            default -> "";
        });
    }
}
