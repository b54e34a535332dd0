/*
 * Places Gizmo at x 3200 and checks both tools inside one box around the start: the smoke trap is
 * taken out and laid, leaving a smoke cloud, and the spider nest frees spiderlings that web and
 * hurt a hostile. Charge counts come from ClientGizmoHudState, and ticking shows a spent charge
 * coming back.
 */
package com.brirono.dealt_force_skills.character.gizmo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientGizmoHudState;
import com.brirono.dealt_force_skills.entity.GizmoSpiderlingEntity;
import com.brirono.dealt_force_skills.entity.VisualSmokeCloudEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Gizmo: the smoke trap lays smoke, the spider nest frees spiderlings that web a hostile; charges recharge. */
class GizmoKitTest extends KitHost {
    @Test
    void smokeTrapAndSpiderNest() {
        start(3200, "dealt_force_skills:engineer/gizmo");
        // Box from x 3190 to 3220 around the start; all entity counts in the test use it.
        AABB area = new AABB(3190, 55, -10, 3220, 75, 10);
        run("look 3205.5 63 0.5");
        press("active_skill_1");
        assertEquals(HeldToolVisual.GIZMO_SMOKE_TRAP, held());
        // Laying the trap spends a charge, leaving 1.
        press("active_skill_1");
        assertEquals(1, ClientGizmoHudState.smokeCharges());
        assertFalse(player().m_9236_().m_45976_(VisualSmokeCloudEntity.class, area).isEmpty());
        // The zombie stands at x 3205.5, where the view was aimed.
        Mob zombie = zombie(3205.5, 0.5);
        press("active_skill_2");
        press("active_skill_2");
        assertEquals(1, ClientGizmoHudState.spiderCharges());
        // One nest frees exactly three spiderlings.
        assertEquals(3, player().m_9236_().m_45976_(GizmoSpiderlingEntity.class, area).size());
        // 40 ticks give the spiderlings time to reach and web the zombie.
        run("tick 40");
        assertTrue(zombie.m_21023_(ModEffects.WEBBED.get()));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // After 600 ticks a nest charge is back: 1 becomes 2.
        run("tick 600");
        assertEquals(2, ClientGizmoHudState.spiderCharges());
        zombie.m_146870_();
    }
}
