/*
 * Runs the Stinger support kit. Healing smoke is equipped and thrown, and must put the
 * regeneration effect on the player. A stim dart is then fired at a zombie and, 10 ticks later,
 * must have hurt and suppressed it. Stored Stinger data and effects are reset before start, as in
 * the other support kits.
 */
package com.brirono.dealt_force_skills.character.stinger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientStingerHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Stinger: healing smoke regenerates the player; a stim dart seeks a hostile and suppresses it, the charge recharges. */
class StingerKitTest extends KitHost {
    @Test
    void smokeAndStim() {
        player().getPersistentData().m_128473_("dealt_force_skills.stinger");
        player().m_21219_();
        start(1400, "dealt_force_skills:support/stinger");
        run("look 1403.5 64 0.5");
        press("active_skill_1");
        // The first press only equips the smoke grenade; the second one throws it.
        assertEquals(StingerStateManager.Tool.SMOKE_GRENADE, StingerStateManager.equippedTool(player()));
        press("active_skill_1");
        assertTrue(player().m_21023_(ModEffects.STINGER_SMOKE_REGEN.get()));
        Mob zombie = zombie(1410.5, 0.5);
        run("look 1410.5 65 0.5");
        press("core_skill");
        press("core_skill");
        // Two core presses spend one charge and leave 2, so the first press does not fire.
        assertEquals(2, ClientStingerHudState.stimCharges());
        run("tick 10");
        assertTrue(zombie.m_21223_() < zombie.m_21233_() && zombie.m_21023_(ModEffects.STINGER_STIM_SUPPRESSION.get()));
        // Together with the earlier 10, these 410 ticks make 420 ticks for the spent dart to come
        // back, bringing the count to 3.
        run("tick 410");
        assertEquals(3, ClientStingerHudState.stimCharges());
    }
}
