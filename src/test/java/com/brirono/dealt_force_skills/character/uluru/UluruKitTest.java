/*
 * Runs the Uluru engineer kit in three steps, checking each inside one fixed box around the start.
 * First the incendiary is thrown at a zombie and must leave a UluruFireFieldEntity that hurts it.
 * Next the cover package is thrown at the ground and must build QUICK_COVER blocks. Last the
 * loitering missile must appear once and be gone 30 ticks later. Charge counts come from
 * ClientUluruHudState.
 */
package com.brirono.dealt_force_skills.character.uluru;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientUluruHudState;
import com.brirono.dealt_force_skills.entity.UluruFireFieldEntity;
import com.brirono.dealt_force_skills.entity.UluruLoiteringMissileEntity;
import com.brirono.dealt_force_skills.registry.ModBlocks;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Uluru: the incendiary leaves a fire field that burns, the cover package builds cover, the missile flies and bursts. */
class UluruKitTest extends KitHost {
    @Test
    void incendiaryCoverAndMissile() {
        start(3100, "dealt_force_skills:engineer/uluru");
        Mob zombie = zombie(3106.5, 0.5);
        // One shared box, 30 by 20 by 20 around x 3100, is used for both the fire field and the
        // missile searches.
        AABB area = new AABB(3090, 55, -10, 3120, 75, 10);
        run("look 3106.5 64 0.5");
        press("active_skill_1");
        assertEquals(HeldToolVisual.ULURU_INCENDIARY, held());
        press("active_skill_1");
        // Once thrown, the held visual falls back to NONE and one of the incendiary charges is
        // spent.
        assertEquals(HeldToolVisual.NONE, held());
        assertEquals(1, ClientUluruHudState.incendiaryCharges());
        run("tick 30");
        assertFalse(player().m_9236_().m_45976_(UluruFireFieldEntity.class, area).isEmpty());
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // The zombie is passed to m_146870_ once the fire field check is done, before cover and
        // missile are tested.
        zombie.m_146870_();
        run("look 3104.5 63 3.5");
        press("active_skill_2");
        press("active_skill_2");
        assertEquals(1, ClientUluruHudState.coverCharges());
        run("tick 30");
        assertTrue(count(3100, ModBlocks.QUICK_COVER.get()) > 0);
        press("core_skill");
        press("core_skill");
        // Two core presses must yield exactly one missile inside the box; 30 ticks later none may
        // be left there.
        assertEquals(1, player().m_9236_().m_45976_(UluruLoiteringMissileEntity.class, area).size());
        run("tick 30");
        assertTrue(player().m_9236_().m_45976_(UluruLoiteringMissileEntity.class, area).isEmpty());
        // Six hundred ticks must bring the incendiary back to 2 charges.
        run("tick 600");
        assertEquals(2, ClientUluruHudState.incendiaryCharges());
    }
}
