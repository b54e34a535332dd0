package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * LexNinjia's status above the skill row that GenericSkillHudOverlay draws.
 */
public final class LexNinjiaHudOverlay {
    private LexNinjiaHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/lex_ninjia");
    }
}
