/*
 * Tests Hackclaw: the hacking knife is taken out and then used on the zombie in view, applying
 * interference and damage at once, and the flash drone is taken out and launched lower, blinding
 * the zombie. Charge counts come from ClientHackclawHudState.
 */
package com.brirono.dealt_force_skills.character.hackclaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientHackclawHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Hackclaw: the hacking knife hurts and interferes with the hostile in sight, the flash drone blinds; charges recharge. */
class HackclawKitTest extends KitHost {
    @Test
    void hackingKnifeAndFlashDrone() {
        start(3600, "dealt_force_skills:recon/hackclaw");
        Mob zombie = zombie(3606.5, 0.5);
        run("look 3606.5 65 0.5");
        press("active_skill_1");
        assertEquals(HeldToolVisual.HACKCLAW_HACKING_KNIFE, held());
        // The knife hits on this press, with no ticks in between.
        press("active_skill_1");
        assertEquals(1, ClientHackclawHudState.knifeCharges());
        assertTrue(zombie.m_21023_(ModEffects.HACKCLAW_INTERFERENCE.get()));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // Aims lower and one block nearer for the drone.
        run("look 3605.5 63.5 0.5");
        press("active_skill_2");
        press("active_skill_2");
        // One launch uses up the drone charges.
        assertEquals(0, ClientHackclawHudState.flashDroneCharges());
        assertTrue(zombie.m_21023_(net.minecraft.world.effect.MobEffects.f_19610_));
        // 510 ticks bring a knife charge back: 1 becomes 2.
        run("tick 510");
        assertEquals(2, ClientHackclawHudState.knifeCharges());
        zombie.m_146870_();
    }
}
