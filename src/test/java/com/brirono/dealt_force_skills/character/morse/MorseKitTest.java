/*
 * Runs Morse's three tools against one zombie: the shock orb is taken out and thrown, the flash
 * grenade thrown lower, and the sonar detector placed by two core presses. Charge counts and world
 * markers are read from ClientMorseHudState.
 */
package com.brirono.dealt_force_skills.character.morse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientMorseHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Morse: the shock orb shocks, the flash grenade blinds, the sonar detector marks itself and the hostiles near it. */
class MorseKitTest extends KitHost {
    @Test
    void shockOrbFlashAndSonar() {
        start(3700, "dealt_force_skills:recon/morse");
        Mob zombie = zombie(3706.5, 0.5);
        run("look 3706.5 64 0.5");
        press("active_skill_1");
        assertEquals(HeldToolVisual.MORSE_SHOCK_ORB, held());
        press("active_skill_1");
        assertEquals(1, ClientMorseHudState.shockCharges());
        // 30 ticks for the orb to reach and shock the zombie.
        run("tick 30");
        assertTrue(zombie.m_21023_(ModEffects.MORSE_STRONG_SHOCK.get()));
        // Aims lower and one block nearer for the flash grenade.
        run("look 3705.5 63.5 0.5");
        press("active_skill_2");
        press("active_skill_2");
        assertEquals(1, ClientMorseHudState.flashCharges());
        assertTrue(zombie.m_21023_(ModEffects.MORSE_FLASH_BLIND.get()));
        press("core_skill");
        // The second core press places the detector: two markers appear, and the second is the
        // hostile it reveals.
        press("core_skill");
        assertEquals(2, ClientMorseHudState.worldMarkers().size());
        assertEquals(MorseMarkerType.SONAR_REVEAL, ClientMorseHudState.worldMarkers().get(1).type());
        // 500 ticks bring a shock charge back: 1 becomes 2.
        run("tick 500");
        assertEquals(2, ClientMorseHudState.shockCharges());
        zombie.m_146870_();
    }
}
