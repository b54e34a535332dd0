package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Manba's status (the flashlight is on) above the skill row that GenericSkillHudOverlay draws.
 */
public final class ManbaHudOverlay {
    private ManbaHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/manba");
    }
}
