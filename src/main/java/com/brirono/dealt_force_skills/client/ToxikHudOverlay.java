package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Toxik's skill row: Toxik keeps no client state, so only names, keys and the ready text.
 */
public final class ToxikHudOverlay {
    private ToxikHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:support/toxik", slot -> "");
    }
}
