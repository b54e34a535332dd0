package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * CAT Dad's status (the truck breaks blocks) above the skill row that GenericSkillHudOverlay draws.
 */
public final class CatDadHudOverlay {
    private CatDadHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/catdad");
    }
}
