/*
 * Supplies Vyron's per-slot text to KitHudOverlay.draw. Only the second active slot gets any, a
 * counter of bomb charges against their synced maximum; every other slot gets an empty string.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientVyronHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Vyron's skill row, with the counters of ClientVyronHudState.
 */
public final class VyronHudOverlay {
    private VyronHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:assault/vyron", slot -> switch (slot) {
            case ACTIVE_2 -> KitHudOverlay.charges(ClientVyronHudState.bombCharges(), ClientVyronHudState.bombMaxCharges());
            default -> "";
        });
    }
}
