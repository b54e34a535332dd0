/*
 * Runs the Sineva engineer kit: a blade wire is thrown and must land as one BLADE_WIRE_CORE block
 * plus at least one BLADE_WIRE block near x 3000. The bomb suit is then tested with a fixed hit,
 * and the shield charge is fired by sending C2S_SinevaShieldCharge directly. Blade wire charges
 * are read from ClientSinevaHudState.
 */
package com.brirono.dealt_force_skills.character.sineva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientSinevaHudState;
import com.brirono.dealt_force_skills.network.C2S_SinevaShieldCharge;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModBlocks;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Sineva: the blade wire flies, lands as a core with wires and recharges; the bomb suit halves damage; the shield charge hits. */
class SinevaKitTest extends KitHost {
    @Test
    void bladeWireBombSuitAndShield() {
        start(3000, "dealt_force_skills:engineer/sineva");
        run("look 3006.5 63 0.5");
        press("active_skill_1");
        assertEquals(1, ClientSinevaHudState.bladeWireCharges());
        // Sixty ticks let the wire fly and land before the blocks are counted.
        run("tick 60");
        assertEquals(1, count(3000, ModBlocks.BLADE_WIRE_CORE.get()));
        assertTrue(count(3000, ModBlocks.BLADE_WIRE.get()) > 0);
        press("core_skill");
        assertTrue(ClientSinevaHudState.bombSuitActive());
        player().m_21153_(20.0F);
        player().m_6469_(player().m_269291_().m_269264_(), 4.0F);
        // The value is set to 20 and a hit of 4 is applied, so the expected 18 means only 2 got
        // through, half the hit as the bomb suit allows.
        assertEquals(18.0F, player().m_21223_());
        player().m_21153_(20.0F);
        // The value is reset and a zombie is placed at x 3002.5 so the shield charge has a target
        // close by.
        Mob zombie = zombie(3002.5, 0.5);
        NetworkHandler.sendToServer(new C2S_SinevaShieldCharge());
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        run("tick 600");
        // Six hundred ticks must restore the spent blade wire charge to 2.
        assertEquals(2, ClientSinevaHudState.bladeWireCharges());
        zombie.m_146870_();
    }
}
