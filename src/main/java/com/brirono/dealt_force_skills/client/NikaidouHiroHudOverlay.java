package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Nikaidou Hiro's status, in either form, above the skill row that GenericSkillHudOverlay draws.
 */
public final class NikaidouHiroHudOverlay {
    private NikaidouHiroHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/nikaidou_hiro");
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/nikaidou_hiro_witchification");
    }
}
