/*
 * Runs the N-Two engineer kit against one zombie: the dewar canister is pressed twice and allowed
 * 30 ticks to land, then the condenser launcher is brought out on the core key and fired. Ammo,
 * active ticks and charges are read from ClientNTwoHudState after each step.
 */
package com.brirono.dealt_force_skills.character.ntwo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientNTwoHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** N-Two: the dewar canister disrupts and chills; the condenser launcher fires its ammo until the target freezes. */
class NTwoKitTest extends KitHost {
    @Test
    void dewarCanisterAndCondenser() {
        start(3400, "dealt_force_skills:engineer/n_two");
        Mob zombie = zombie(3406.5, 0.5);
        run("look 3406.5 64 0.5");
        press("active_skill_2");
        press("active_skill_2");
        // Two presses spend a single charge, leaving 1; the tick 500 near the end brings it back
        // to 2.
        assertEquals(1, ClientNTwoHudState.dewarCharges());
        run("tick 30");
        assertTrue(zombie.m_21023_(ModEffects.N_TWO_DISRUPTED.get()));
        press("core_skill");
        assertEquals(HeldToolVisual.N_TWO_CONDENSER_LAUNCHER, held());
        // The launcher starts at 6. Each of the two later core presses, followed by 30 ticks,
        // spends one round, so 6 − 2 = 4 is expected before the N_TWO_FROZEN check.
        assertEquals(6, ClientNTwoHudState.coreAmmo());
        assertTrue(ClientNTwoHudState.coreActiveTicks() > 0);
        press("core_skill");
        run("tick 30");
        press("core_skill");
        run("tick 30");
        assertEquals(4, ClientNTwoHudState.coreAmmo());
        assertTrue(zombie.m_21023_(ModEffects.N_TWO_FROZEN.get()));
        run("tick 500");
        assertEquals(2, ClientNTwoHudState.dewarCharges());
        zombie.m_146870_();
    }
}
