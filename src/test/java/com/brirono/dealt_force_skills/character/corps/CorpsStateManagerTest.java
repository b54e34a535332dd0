/*
 * Drives the Corps kit by skill presses and checks effects on the player, HUD entries and the duel
 * marker held in ClientCorpsHudState. Removing the target and ticking shows that the duel ends
 * with it, taking the marker and the loyalty boost away.
 */
package com.brirono.dealt_force_skills.character.corps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testhost.Drawn.hud;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.client.character.ClientCorpsHudState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** Corps: the two buffs land on him, the core's duel marks its target on the client until the target dies. */
class CorpsStateManagerTest extends KitHost {
    @Test
    void kit() {
        select("special/corps", 360.5D);
        // Hostile for the core's duel, placed through target with an offset of 6.
        LivingEntity zombie = target(EntityType.f_20501_, 6.0D);
        skill(SkillSlot.ACTIVE_1, false);
        skill(SkillSlot.ACTIVE_2, false);
        assertTrue(player().m_21023_(ModEffects.CORPS_WARM_ENFORCEMENT.get()) && player().m_21023_(ModEffects.CORPS_FORCEFUL_BATON.get()));
        // Each buff adds its own HUD entry, 20s and 15s.
        assertTrue(hud().contains("|20s|") && hud().contains("|15s|"));
        skill(SkillSlot.CORE, false);
        assertTrue(player().m_21023_(ModEffects.CORPS_LOYALTY_BOOST.get()));
        assertTrue(ClientCorpsHudState.hasDuelTargetMarker());
        // The marker sits at the target's x.
        assertEquals(zombie.m_20185_(), ClientCorpsHudState.duelTargetMarkerX(), 0.01D);
        zombie.m_146870_();
        // Five ticks let the server notice the target is gone and sync the end of the duel.
        run("tick 5");
        assertFalse(ClientCorpsHudState.hasDuelTargetMarker());
        assertFalse(player().m_21023_(ModEffects.CORPS_LOYALTY_BOOST.get()));
    }
}
