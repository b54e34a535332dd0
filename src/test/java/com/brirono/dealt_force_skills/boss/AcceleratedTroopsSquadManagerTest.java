/*
 * Runs the accelerated troops squad from its spawn egg through warning, combat, death and lockout.
 * Squad state is read through the manager's static queries, and the lockout time is read by
 * reflecting into its private data holder. Cleanup removes troopers inside a box around the test
 * site and resets a player field to 0.
 */
package com.brirono.dealt_force_skills.boss;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.entity.AcceleratedTroopsEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class AcceleratedTroopsSquadManagerTest extends HostTest {
    @AfterEach
    void clean() {
        player().m_9236_().m_45976_(AcceleratedTroopsEntity.class, new AABB(780, 40, 780, 820, 90, 820)).forEach(e -> e.m_146870_());
        player().f_19802_ = 0;
    }

    /** The egg spawns six troopers that warn for 400 ticks, then target the player; all killed starts the lockout. */
    @Test
    void eggSpawnsSquadThatWarnsFightsAndLocksOut() throws Exception {
        run("setblock 800 63 800 minecraft:stone");
        player().m_6021_(806, 64, 800);
        run("give dealt_force_skills:accelerated_troops_spawn_egg");
        run("use 800 63 800");
        assertTrue(player().m_21205_().m_41619_());
        List<AcceleratedTroopsEntity> m = player().m_9236_().m_45976_(AcceleratedTroopsEntity.class, new AABB(790, 50, 790, 810, 80, 810));
        assertEquals(6, m.size());
        run("give dealt_force_skills:accelerated_troops_spawn_egg");
        run("use 800 63 800");
        // A second egg use while the squad lives is refused, and the egg stays in hand.
        assertFalse(player().m_21205_().m_41619_());
        // At 399 ticks the warning is not over; two more ticks pass the 400 mark, after which
        // every trooper must be in combat and targeting the player.
        run("tick 399");
        assertFalse(AcceleratedTroopsSquadManager.isCombat(m.get(0)));
        run("tick 2");
        assertTrue(m.stream().allMatch(e -> AcceleratedTroopsSquadManager.isCombat(e) && e.m_5448_() == player()));
        AcceleratedTroopsEntity first = m.get(0);
        // Two damage sources other than the player's own attack are turned away, and health stays
        // at its maximum.
        assertFalse(first.m_6469_(first.m_269291_().m_269425_(), 50));
        assertFalse(first.m_6469_(first.m_269291_().m_269036_(null, player()), 50));
        assertEquals(first.m_21233_(), first.m_21223_());
        for (AcceleratedTroopsEntity e : m) {
            // Up to three heavy hits per trooper, stopping once it is dead.
            for (int i = 0; i < 3 && e.m_6084_(); i++) e.m_6469_(e.m_269291_().m_269075_(player()), 10000);
        }
        assertTrue(m.stream().noneMatch(AcceleratedTroopsEntity::m_6084_));
        MinecraftServer server = player().f_8924_;
        assertFalse(AcceleratedTroopsSquadManager.hasActiveSquad(server));
        Method data = AcceleratedTroopsSquadManager.class.getDeclaredMethod("data", MinecraftServer.class);
        data.setAccessible(true);
        Object d = data.invoke(null, server);
        Field lockout = d.getClass().getDeclaredField("lockoutUntil");
        lockout.setAccessible(true);
        // The lockout ends 36000 ticks after the current overworld game time, read in the same
        // tick as the kills.
        assertEquals(server.m_129783_().m_46467_() + 36000, (long) lockout.get(d));
    }
}
