package com.brirono.dealt_force_skills.client;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * The Department of Transportation's status above the skill row that GenericSkillHudOverlay draws; its traps are marked in the world by DepartmentTrapMarkerOverlay.
 */
public final class DepartmentHudOverlay {
    private DepartmentHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        GenericSkillHudOverlay.status(event, "dealt_force_skills:special/department_of_transportation");
    }
}
