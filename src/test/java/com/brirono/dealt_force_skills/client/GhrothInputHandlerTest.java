package com.brirono.dealt_force_skills.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.ghroth.GhrothStateManager;
import com.brirono.dealt_force_skills.skill.KitHost;

import org.junit.jupiter.api.Test;

/** Ghroth: no skill acts; a short press of the selection key asks the server for his own shop. */
class GhrothInputHandlerTest extends KitHost {
    @Test
    void selectionKey() {
        select("boss/ghroth", 500.5D);
        assertTrue(GhrothStateManager.isGhroth(player()));
        skill(SkillSlot.ACTIVE_1, false);
        assertFalse(hud().contains("Ready"));
        run("key key.dealt_force_skills.character_select");
        assertTrue(run("tick").contains("[actionbar] The shop is not open here"));
    }
}
