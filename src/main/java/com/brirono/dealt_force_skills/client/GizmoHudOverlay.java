/*
 * Draws Gizmo's skill row through KitHudOverlay.draw while Gizmo is the selected character and the
 * HUD is shown. The actives show smoke and spider charges as current/max, with negatives printed
 * as 0. The core's empty detail becomes the ready text.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientGizmoHudState;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Gizmo's skill row, with the counters of ClientGizmoHudState.
 */
public final class GizmoHudOverlay {
    private GizmoHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:engineer/gizmo", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientGizmoHudState.smokeCharges(), ClientGizmoHudState.smokeMaxCharges());
            case ACTIVE_2 -> KitHudOverlay.charges(ClientGizmoHudState.spiderCharges(), ClientGizmoHudState.spiderMaxCharges());
            default -> "";
        });
    }
}
