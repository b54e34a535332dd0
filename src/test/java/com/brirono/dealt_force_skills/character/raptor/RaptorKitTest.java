/*
 * Runs the Raptor recon kit against one zombie: the falcon drone is shown and used, then the pulse
 * grenade and the hummingbird are each aimed at the zombie with a look command. Pulse charges are
 * read from ClientRaptorHudState, and effects are checked on the zombie.
 */
package com.brirono.dealt_force_skills.character.raptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientRaptorHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Raptor: the falcon drone reveals, the pulse grenade pauses and interferes, the hummingbird marks the hostile in sight. */
class RaptorKitTest extends KitHost {
    @Test
    void falconPulseAndHummingbird() {
        start(3800, "dealt_force_skills:recon/raptor");
        Mob zombie = zombie(3806.5, 0.5);
        press("active_skill_1");
        assertEquals(HeldToolVisual.RAPTOR_FALCON_DRONE, held());
        // The drone's second press applies the vanilla effect f_19619_ to the zombie without any
        // prior look command.
        press("active_skill_1");
        assertTrue(zombie.m_21023_(net.minecraft.world.effect.MobEffects.f_19619_));
        run("look 3806.5 64 0.5");
        press("active_skill_2");
        press("active_skill_2");
        // Two pulse presses spend one charge; the tick 500 at the end must bring it back to 2.
        assertEquals(1, ClientRaptorHudState.pulseCharges());
        run("tick 30");
        assertTrue(zombie.m_21023_(ModEffects.RAPTOR_ACTION_PAUSE.get()));
        assertTrue(zombie.m_21023_(ModEffects.RAPTOR_ELECTROMAGNETIC_INTERFERENCE.get()));
        // The aim is raised from y 64 to 65 for the hummingbird, which marks the hostile in sight.
        run("look 3806.5 65 0.5");
        press("core_skill");
        assertTrue(zombie.m_21023_(ModEffects.RAPTOR_HUMMINGBIRD_MARKED.get()));
        run("tick 500");
        assertEquals(2, ClientRaptorHudState.pulseCharges());
        zombie.m_146870_();
    }
}
