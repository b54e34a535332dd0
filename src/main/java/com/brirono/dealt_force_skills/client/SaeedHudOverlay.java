package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Saeed's status (the core boost, the command point) above the skill row that GenericSkillHudOverlay draws.
 */
public final class SaeedHudOverlay {
    private SaeedHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:boss/saeed");
    }
}
