/*
 * Runs the Department of Transportation kit: ACTIVE_2 first takes the trap out, then lays it where
 * the player stands, after which the client tracks it as a marker. A hostile near the trap sets it
 * off, which hurts it and removes the marker; the core press then applies concealment together
 * with a vanilla effect.
 */
package com.brirono.dealt_force_skills.character.department;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientDepartmentHudState;
import com.brirono.dealt_force_skills.network.S2C_SyncHeldToolVisual;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.HeldToolVisual;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Department: the trap is taken out, laid (a marker on the client) and blows up under a hostile; the core conceals. */
class DepartmentOfTransportationStateManagerTest extends KitHost {
    @Test
    void trapAndConcealment() {
        select("special/department_of_transportation", 380.5D);
        skill(SkillSlot.ACTIVE_2, false);
        assertEquals(HeldToolVisual.DEPARTMENT_EXPLOSIVE_TRAP, S2C_SyncHeldToolVisual.visual(player().m_19879_()));
        // Lays the trap at x 380.5, where the player stands.
        skill(SkillSlot.ACTIVE_2, false);
        assertEquals(1, ClientDepartmentHudState.trapMarkers().size());
        assertEquals(380.5D, ClientDepartmentHudState.trapMarkers().get(0).position().f_82479_, 0.01D);
        // The player leaves for x 390.5 before the hostile appears.
        player().m_6021_(390.5D, 80.0D, 0.5D);
        // The hostile is placed through target with an offset of -9.
        LivingEntity zombie = target(EntityType.f_20501_, -9.0D);
        run("tick 5");
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // The marker is gone once the trap has gone off.
        assertEquals(0, ClientDepartmentHudState.trapMarkers().size());
        skill(SkillSlot.CORE, false);
        // Both effects come from the one core press.
        assertTrue(player().m_21023_(ModEffects.DEPARTMENT_CONCEALMENT.get()) && player().m_21023_(MobEffects.f_19609_));
        zombie.m_146870_();
    }
}
