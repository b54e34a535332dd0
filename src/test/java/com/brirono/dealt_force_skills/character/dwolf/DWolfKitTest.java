/*
 * Starts D-Wolf from cleared saved data, presses skill keys through the host and reads charges and
 * overload timers from ClientDWolfHudState, so every check also covers the sync to the client.
 * Charges go down by firing and back up by ticking; the overload's startup countdown turns into an
 * active phase.
 */
package com.brirono.dealt_force_skills.character.dwolf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientDWolfHudState;
import com.brirono.dealt_force_skills.entity.DWolfHandCannonGrenadeEntity;
import com.brirono.dealt_force_skills.entity.VisualSmokeCloudEntity;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** D-Wolf: a hand cannon round hits and recharges, smoke bursts, the overload starts up. */
class DWolfKitTest extends KitHost {
    @Test
    void handCannonSmokeAndOverload() {
        // Clears saved data and effects so charges and cooldowns start from their defaults.
        player().getPersistentData().m_128473_("dealt_force_skills.d_wolf");
        player().m_21219_();
        start(1000, "dealt_force_skills:assault/d_wolf");
        ServerPlayer player = player();
        Mob zombie = zombie(1008.5, 0.5);
        // Aims at the zombie so the round hits it.
        run("look 1008.5 65 0.5");
        press("active_skill_1");
        run("tick 10");
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // One round fired: 3 charges become 2.
        assertEquals(2, ClientDWolfHudState.handCannonCharges());
        // 310 ticks are enough for the charge to come back.
        run("tick 310");
        assertEquals(3, ClientDWolfHudState.handCannonCharges());
        press("active_skill_2");
        assertEquals(1, ClientDWolfHudState.smokeCharges());
        // A smoke cloud within 10 blocks shows the burst.
        assertFalse(player.m_9236_().m_45976_(VisualSmokeCloudEntity.class, new AABB(player.m_20183_()).m_82400_(10)).isEmpty());
        press("core_skill");
        // The press first starts a startup countdown.
        assertTrue(ClientDWolfHudState.overloadStartupTicks() > 0);
        // After 21 ticks the startup is over and the overload is active, with its effect on the
        // player.
        run("tick 21");
        assertTrue(player.m_21023_(MobEffects.f_19596_));
        assertTrue(ClientDWolfHudState.overloadActiveTicks() > 0);
    }

    /** With no charge left the cannon fires nothing; the overload does not restart while it cools down. */
    @Test
    void emptyChargesAndCooldownRefuse() {
        player().getPersistentData().m_128473_("dealt_force_skills.d_wolf");
        start(1050, "dealt_force_skills:assault/d_wolf");
        run("look 1050.5 90 0.5");
        // Four presses against three charges: the fourth fires nothing.
        for (int i = 0; i < 4; i++) {
            press("active_skill_1");
        }
        assertEquals(0, ClientDWolfHudState.handCannonCharges());
        // Exactly three rounds exist, one per charge.
        assertEquals(3, player().m_9236_().m_45976_(DWolfHandCannonGrenadeEntity.class, new AABB(player().m_20183_()).m_82400_(4)).size());
        press("core_skill");
        run("tick 30");
        // A second press while the overload runs does not start a new startup.
        press("core_skill");
        assertEquals(0, ClientDWolfHudState.overloadStartupTicks());
        assertTrue(ClientDWolfHudState.overloadActiveTicks() > 0);
    }
}
