/*
 * Runs the Shepherd engineer kit: a sonic trap is placed at an aimed point, then a zombie is
 * spawned on that spot. Ten ticks later the trap must have shocked the zombie and its HUD marker
 * must be gone. The frag grenade is equipped by sending C2S_ShepherdToolAction straight to the
 * server, thrown, and both charge counts in ClientShepherdHudState are checked.
 */
package com.brirono.dealt_force_skills.character.shepherd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientShepherdHudState;
import com.brirono.dealt_force_skills.network.C2S_ShepherdToolAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Shepherd: a sonic trap is marked and shocks a hostile that comes near; the frag grenade hurts; charges recharge. */
class ShepherdKitTest extends KitHost {
    @Test
    void sonicTrapAndFragGrenade() {
        start(3300, "dealt_force_skills:engineer/shepherd");
        run("look 3305.5 63 0.5");
        // The first press only equips the trap, as the held visual shows; the second press places
        // it.
        press("active_skill_1");
        assertEquals(HeldToolVisual.SHEPHERD_SONIC_TRAP, held());
        press("active_skill_1");
        assertEquals(1, ClientShepherdHudState.trapCharges());
        // The placed trap shows as exactly one marker in the client HUD state.
        assertEquals(1, ClientShepherdHudState.trapMarkers().size());
        // The zombie is spawned only after the trap is set, at the aimed x of 3305.5, so it
        // appears inside the trap's reach.
        Mob zombie = zombie(3305.5, 0.5);
        run("tick 10");
        assertTrue(zombie.m_21023_(ModEffects.SONIC_SHOCK.get()));
        assertTrue(ClientShepherdHudState.trapMarkers().isEmpty());
        // The grenade is equipped by packet instead of a key, so a single active_skill_2 press
        // then throws it.
        NetworkHandler.sendToServer(new C2S_ShepherdToolAction(ShepherdToolAction.EQUIP_FRAG_GRENADE));
        assertEquals(HeldToolVisual.SHEPHERD_GRENADE, held());
        press("active_skill_2");
        assertEquals(1, ClientShepherdHudState.fragCharges());
        // Forty ticks give the grenade time to land and burst before the zombie is checked.
        run("tick 40");
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        run("tick 500");
        assertEquals(2, ClientShepherdHudState.fragCharges());
        zombie.m_146870_();
    }
}
