/*
 * Runs the Nox assault kit against one zombie, pressing keys through KitHost and advancing time
 * with tick commands so delayed effects and recharges can land. The flash grenade's first press
 * equips it and the second throws it, and the HUD charge count is read from ClientNoxHudState.
 */
package com.brirono.dealt_force_skills.character.nox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientNoxHudState;
import com.brirono.dealt_force_skills.entity.NoxDecoyEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Nox: the rotor wounds, the flash grenade flashes and its charge recharges, stealth leaves a decoy. */
class NoxKitTest extends KitHost {
    @Test
    void rotorFlashAndStealth() {
        // Before start, the entry under the Nox key in persistent data goes to m_128473_ and
        // m_21219_ is called, so the kit starts from what those calls leave, not from an earlier
        // test.
        player().getPersistentData().m_128473_("dealt_force_skills.nox");
        player().m_21219_();
        start(1200, "dealt_force_skills:assault/nox");
        Mob zombie = zombie(1206.5, 0.5);
        run("look 1206.5 65 0.5");
        press("active_skill_1");
        press("active_skill_1");
        assertTrue(zombie.m_21223_() < zombie.m_21233_() && zombie.m_21023_(ModEffects.NOX_DELAYED_WOUND.get()));
        press("active_skill_2");
        assertEquals(NoxStateManager.Tool.FLASH_GRENADE, NoxStateManager.equippedTool(player()));
        press("active_skill_2");
        // One throw leaves 1 charge; after the tick 500 below it reads 2, so a charge comes back
        // within those 500 ticks.
        assertEquals(1, ClientNoxHudState.flashCharges());
        // Twenty ticks give the grenade time to land before the NOX_FLASHED check.
        run("tick 20");
        assertTrue(zombie.m_21023_(ModEffects.NOX_FLASHED.get()));
        run("tick 500");
        assertEquals(2, ClientNoxHudState.flashCharges());
        press("core_skill");
        assertTrue(player().m_21023_(ModEffects.NOX_STEALTH.get()));
        // The decoy is looked for in a box built from the player's block position and passed
        // through m_82400_(2).
        assertFalse(player().m_9236_().m_45976_(NoxDecoyEntity.class, new AABB(player().m_20183_()).m_82400_(2)).isEmpty());
    }
}
