package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * The gambler's status above the skill row that GenericSkillHudOverlay draws; the locked target is labelled in the world by GamblerTargetLockOverlay.
 */
public final class GamblerHudOverlay {
    private GamblerHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/gambler");
    }
}
