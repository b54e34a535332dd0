/*
 * Drives two Nikaidou Hiro kits through KitHost's select and skill helpers, then checks effects,
 * the value S2C_SyncHeldToolVisual.visual returns for the player's id, and the text of the drawn
 * HUD. The kit test fires both active slots and then the core. The witchification test presses the
 * core twice, the second time with the flag set to true, and expects the visual to go from the
 * ritual sword back to NONE.
 */
package com.brirono.dealt_force_skills.character.nikaidou;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.network.S2C_SyncHeldToolVisual;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import org.junit.jupiter.api.Test;

/** Nikaidou Hiro: hot iron in hand, the correction, the core with the ritual sword; the witchification's core and its sneak press. */
class NikaidouHiroStateManagerTest extends KitHost {
    @Test
    void kit() {
        select("special/nikaidou_hiro", 440.5D);
        // The id is read once and reused, because every visual lookup is keyed by it.
        int id = player().m_19879_();
        skill(SkillSlot.ACTIVE_1, false);
        assertEquals(HeldToolVisual.NIKAIDOU_HOT_IRON, S2C_SyncHeldToolVisual.visual(id));
        skill(SkillSlot.ACTIVE_2, false);
        assertTrue(player().m_21023_(ModEffects.NIKAIDOU_CORRECTION.get()));
        skill(SkillSlot.CORE, false);
        assertTrue(player().m_21023_(ModEffects.NIKAIDOU_CORE.get()));
        assertEquals(HeldToolVisual.NIKAIDOU_RITUAL_SWORD, S2C_SyncHeldToolVisual.visual(id));
        // Both cooldowns must be on the row at once, so an earlier timer is still running when the
        // core is used.
        assertTrue(hud().contains("|20s|") && hud().contains("|60s|"));
    }

    @Test
    void witchification() {
        select("special/nikaidou_hiro_witchification", 460.5D);
        int id = player().m_19879_();
        skill(SkillSlot.CORE, false);
        assertEquals(HeldToolVisual.NIKAIDOU_RITUAL_SWORD, S2C_SyncHeldToolVisual.visual(id));
        skill(SkillSlot.CORE, true);
        assertEquals(HeldToolVisual.NONE, S2C_SyncHeldToolVisual.visual(id));
        assertTrue(hud().contains("|60s|"));
    }
}
