package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * The Undead's status above the skill row that GenericSkillHudOverlay draws.
 */
public final class UndeadHudOverlay {
    private UndeadHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/undead");
    }
}
