/*
 * Supplies Tempest's per-slot text to KitHudOverlay.draw. Only the first active slot gets any, a
 * counter of wall charges against their synced maximum; every other slot gets an empty string.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientTempestHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Tempest's skill row, with the counters of ClientTempestHudState.
 */
public final class TempestHudOverlay {
    private TempestHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:assault/tempest", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientTempestHudState.wallCharges(), ClientTempestHudState.wallMaxCharges());
            default -> "";
        });
    }
}
