/*
 * Supplies Stinger's per-slot text to KitHudOverlay.draw. Only the core slot gets any, a counter
 * of stim charges against their synced maximum; every other slot gets an empty string.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientStingerHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Stinger's skill row, with the counters of ClientStingerHudState.
 */
public final class StingerHudOverlay {
    private StingerHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:support/stinger", slot -> switch (slot) {
            case CORE -> KitHudOverlay.charges(ClientStingerHudState.stimCharges(), ClientStingerHudState.stimMaxCharges());
            default -> "";
        });
    }
}
