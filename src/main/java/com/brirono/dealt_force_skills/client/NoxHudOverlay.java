/*
 * Gives KitHudOverlay.draw the extra text for each slot of Nox's row: the second active slot gets
 * a counter of flash charges against their synced maximum, and every other slot gets an empty
 * string.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientNoxHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Nox's skill row, with the counters of ClientNoxHudState.
 */
public final class NoxHudOverlay {
    private NoxHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:assault/nox", slot -> switch (slot) {
            case ACTIVE_2 -> KitHudOverlay.charges(ClientNoxHudState.flashCharges(), ClientNoxHudState.flashMaxCharges());
            default -> "";
        });
    }
}
