package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * The Corps' status above the skill row that GenericSkillHudOverlay draws; the duel target is marked in the world by CorpsDuelTargetMarkerOverlay.
 */
public final class CorpsHudOverlay {
    private CorpsHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/corps");
    }
}
