/*
 * Checks that summoning the beacon boss needs a sneaking use of the brain unit on a beacon and
 * spends one unit, and that a second summon is refused while a boss lives. Bosses in the test box
 * are removed afterwards.
 */
package com.brirono.dealt_force_skills.boss;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.entity.BeaconBossEntity;

import java.util.List;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class BeaconSummonManagerTest extends HostTest {
    private List<BeaconBossEntity> bosses() {
        return player().m_9236_().m_45976_(BeaconBossEntity.class, new AABB(810, 50, 790, 830, 80, 810));
    }

    @AfterEach
    void clean() {
        run("sneak off");
        bosses().forEach(b -> b.m_146870_());
    }

    /** Only a sneaking use on a beacon summons and costs one unit; a living boss refuses a second summon. */
    @Test
    void sneakUseOnBeaconSummonsOnce() {
        run("setblock 820 64 800 minecraft:beacon");
        run("setblock 822 64 800 minecraft:stone");
        run("give dealt_force_skills:hvk_brain_unit 3");
        // A standing use on the beacon and a sneaking use on stone must both leave three units and
        // no boss.
        run("use 820 64 800");
        run("sneak on");
        run("use 822 64 800");
        assertEquals(3, player().m_21205_().m_41613_());
        assertTrue(bosses().isEmpty());
        run("use 820 64 800");
        assertEquals(2, player().m_21205_().m_41613_());
        assertEquals(1, bosses().size());
        // With the boss alive, the second sneaking use is refused and costs nothing.
        run("use 820 64 800");
        assertEquals(2, player().m_21205_().m_41613_());
        assertEquals(1, bosses().size());
    }
}
