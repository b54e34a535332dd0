/*
 * Runs the Tempest assault kit: the wall-drill stinger is equipped and fired at a zombie, then the
 * rope is anchored, the player is moved away, and the rope is recalled to the anchor. Last, the
 * core turns on the explosive spine. Tool and rope state come from TempestStateManager, and
 * charges come from ClientTempestHudState.
 */
package com.brirono.dealt_force_skills.character.tempest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientTempestHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Tempest: the wall-drill stinger hits and disarms, the rope recalls to its anchor, the spine comes on. */
class TempestKitTest extends KitHost {
    @Test
    void stingerRopeAndSpine() {
        player().getPersistentData().m_128473_("dealt_force_skills.tempest");
        player().m_21219_();
        start(1300, "dealt_force_skills:assault/tempest");
        Mob zombie = zombie(1308.5, 0.5);
        run("look 1308.5 65 0.5");
        press("active_skill_1");
        assertEquals(TempestTool.WALL_DRILL_STINGER, TempestStateManager.equippedTool(player()));
        press("active_skill_1");
        assertEquals(1, ClientTempestHudState.wallCharges());
        run("tick 10");
        // Ten ticks after firing, the zombie must pass both checks together: the hit and
        // TEMPEST_DISARMED.
        assertTrue(zombie.m_21223_() < zombie.m_21233_() && zombie.m_21023_(ModEffects.TEMPEST_DISARMED.get()));
        press("active_skill_2");
        assertTrue(TempestStateManager.isRopeActive(player()));
        // The rope is anchored at the starting x of 1300.5, and m_6021_ then places the player at
        // x 1306.5, six blocks away.
        player().m_6021_(1306.5, 64.0D, 0.5D);
        press("active_skill_2");
        assertTrue(TempestStateManager.isRecalling(player()));
        run("tick 6");
        // Six ticks of recall must bring x back to the anchor within 0.01, and the rope must then
        // be inactive.
        assertEquals(1300.5, player().m_20185_(), 0.01);
        assertTrue(!TempestStateManager.isRopeActive(player()));
        press("core_skill");
        assertTrue(player().m_21023_(ModEffects.TEMPEST_EXPLOSIVE_SPINE.get()));
        // The 510 ticks, together with the earlier 10 and 6, bring the wall charge back to 2.
        run("tick 510");
        assertEquals(2, ClientTempestHudState.wallCharges());
    }
}
