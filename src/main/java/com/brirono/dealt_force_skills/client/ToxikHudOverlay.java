package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Toxik keeps no client state: GenericSkillHudOverlay draws its skill row; this adds the kit's status.
 */
public final class ToxikHudOverlay {
    private ToxikHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:support/toxik");
    }
}
