/*
 * Draws N-Two's skill row through KitHudOverlay.draw while N-Two is the selected character and the
 * HUD is shown. The second active shows dewar charges, while the first active's empty detail
 * always reads ready.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientNTwoHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * N-Two's skill row, with the counters of ClientNTwoHudState.
 */
public final class NTwoHudOverlay {
    private NTwoHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:engineer/n_two", slot -> switch (slot) {
            case ACTIVE_2 -> KitHudOverlay.charges(ClientNTwoHudState.dewarCharges(), ClientNTwoHudState.dewarMaxCharges());
            // The ammo shows out of a fixed 6 only while core ticks remain, otherwise ready.
            // Unlike charges, the ammo is printed as is, without clamping.
            case CORE -> ClientNTwoHudState.coreActiveTicks() > 0 ? ClientNTwoHudState.coreAmmo() + "/6" : "";
            default -> "";
        });
    }
}
