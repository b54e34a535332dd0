/*
 * Tests two parts of the Vyron assault kit. The tiger cannon sits on the core key: the first press
 * equips it and the second fires at a zombie, and the tool then returns to NONE. The magnetic bomb
 * on active_skill_2 is stuck to a second zombie and timed against its fuse. A second test sticks
 * two bombs before either has blown.
 */
package com.brirono.dealt_force_skills.character.vyron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientVyronHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Vyron: the tiger cannon hits and stuns; the magnetic bomb sticks, blows 40 ticks later, its charge recharges. */
class VyronKitTest extends KitHost {
    @Test
    void tigerCannonAndMagneticBomb() {
        player().getPersistentData().m_128473_("dealt_force_skills.vyron");
        player().m_21219_();
        start(1100, "dealt_force_skills:assault/vyron");
        Mob first = zombie(1108.5, 0.5);
        run("look 1108.5 65 0.5");
        press("core_skill");
        assertEquals(VyronStateManager.Tool.TIGER_CANNON, VyronStateManager.equippedTool(player()));
        press("core_skill");
        run("tick 10");
        assertTrue(first.m_21223_() < first.m_21233_() && first.m_21023_(ModEffects.STUN.get()));
        // After firing, the cannon is no longer held, so the tool reads NONE.
        assertEquals(VyronStateManager.Tool.NONE, VyronStateManager.equippedTool(player()));
        Mob second = zombie(1108.5, 6.5);
        run("look 1108.5 65 6.5");
        press("active_skill_2");
        press("active_skill_2");
        assertEquals(1, ClientVyronHudState.bombCharges());
        // At 38 ticks the zombie must still be unchanged; 3 more make 41, past the 40-tick fuse,
        // and it must be hit.
        run("tick 38");
        assertEquals(second.m_21233_(), second.m_21223_());
        run("tick 3");
        assertTrue(second.m_21223_() < second.m_21233_());
        // Twenty more ticks must not restore the charge: 61 ticks after the throw the count still
        // reads 1. It reads 2 only after a further 600.
        run("tick 20");
        assertEquals(1, ClientVyronHudState.bombCharges());
        run("tick 600");
        assertEquals(2, ClientVyronHudState.bombCharges());
    }

    /** A second bomb stuck before the first has blown: both targets are hit. */
    @Test
    void secondBombWithinFuse() {
        // Only the Vyron entry in persistent data is cleared here; there is no m_21219_ call,
        // unlike the first test.
        player().getPersistentData().m_128473_("dealt_force_skills.vyron");
        start(1130, "dealt_force_skills:assault/vyron");
        Mob first = zombie(1138.5, -2.5);
        run("look 1138.5 65 -2.5");
        press("active_skill_2");
        press("active_skill_2");
        Mob second = zombie(1138.5, 3.5);
        run("look 1138.5 65 3.5");
        press("active_skill_2");
        press("active_skill_2");
        // Both bombs are thrown before either fuse ends, so the count reads 0. The 41 ticks that
        // follow must see both bombs blow.
        assertEquals(0, ClientVyronHudState.bombCharges());
        run("tick 41");
        assertTrue(first.m_21223_() < first.m_21233_() && second.m_21223_() < second.m_21233_());
    }
}
