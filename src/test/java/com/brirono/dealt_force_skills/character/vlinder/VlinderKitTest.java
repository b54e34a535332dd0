/*
 * Runs the Vlinder support kit with no ally near. The medical drone is equipped and used, and 20
 * ticks later Vlinder must rise above a set value of 10 and have VLINDER_HEALING_DUST. A single
 * press of the remote smoke must spend a charge and leave a VisualSmokeCloudEntity in a small box
 * near the aim point. Both charge counts are read from ClientVlinderHudState.
 */
package com.brirono.dealt_force_skills.character.vlinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientVlinderHudState;
import com.brirono.dealt_force_skills.entity.VisualSmokeCloudEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Vlinder: with no ally in sight the medical drone heals Vlinder; the remote smoke bursts; both recharge. */
class VlinderKitTest extends KitHost {
    @Test
    void medicalDroneAndRemoteSmoke() {
        player().getPersistentData().m_128473_("dealt_force_skills.vlinder");
        player().m_21219_();
        start(1500, "dealt_force_skills:support/vlinder");
        // The value is set to 10 first, so that any heal shows as a rise above 10.
        player().m_21153_(10.0F);
        run("look 1510.5 65 0.5");
        press("active_skill_1");
        assertEquals(VlinderTool.MEDICAL_DRONE, VlinderStateManager.equippedTool(player()));
        press("active_skill_1");
        assertEquals(1, ClientVlinderHudState.medicalCharges());
        run("tick 20");
        assertTrue(player().m_21223_() > 10.0F && player().m_21023_(ModEffects.VLINDER_HEALING_DUST.get()));
        // Unlike the drone, the smoke is used on the first press: one press already spends a
        // charge and makes a cloud.
        press("active_skill_2");
        assertEquals(1, ClientVlinderHudState.smokeCharges());
        assertFalse(player().m_9236_().m_45976_(VisualSmokeCloudEntity.class, new AABB(1510, 60, -3, 1512, 68, 4)).isEmpty());
        // These 620 ticks must restore both kinds of charge to 2.
        run("tick 620");
        assertEquals(2, ClientVlinderHudState.medicalCharges());
        assertEquals(2, ClientVlinderHudState.smokeCharges());
    }
}
