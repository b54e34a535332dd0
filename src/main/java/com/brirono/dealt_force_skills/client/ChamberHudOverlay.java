package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Chamber's status above the skill row that GenericSkillHudOverlay draws.
 */
public final class ChamberHudOverlay {
    private ChamberHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:valorant/chamber");
    }
}
