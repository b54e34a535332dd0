/*
 * Exercises the blade wire block through the test host: melee attacks issued as commands, and
 * payload entities dropped straight down onto it. Each test places its own wire at a separate x,
 * so one test's wire never affects the other.
 */
package com.brirono.dealt_force_skills.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.entity.AcceleratedTroopsPayloadEntity;
import com.brirono.dealt_force_skills.registry.ModBlocks;
import com.brirono.dealt_force_skills.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class BladeWireBlockTest extends HostTest {
    /**
     * True while the block at (x, 64, z) in the player's level is still blade wire; the height is
     * fixed to match where the tests place it.
     */
    private static boolean wire(int x, int z) {
        return player().m_9236_().m_8055_(new BlockPos(x, 64, z)).m_60713_(ModBlocks.BLADE_WIRE.get());
    }

    private static void shoot(int x, int z) {
        Level level = player().m_9236_();
        AcceleratedTroopsPayloadEntity payload = new AcceleratedTroopsPayloadEntity(ModEntities.ACCELERATED_TROOPS_PAYLOAD.get(), level);
        // Centres the payload two blocks above the wire with a downward velocity of 5, so the
        // single tick that follows carries it past y 64 into the wire.
        payload.m_6034_(x + 0.5, 66.5, z + 0.5);
        payload.m_20256_(new Vec3(0, -5, 0));
        level.m_7967_(payload);
        run("tick");
    }

    /** A bare hand leaves the wire; a melee weapon cuts it for one durability. */
    @Test
    void meleeCutsWire() {
        run("setblock 660 64 640 dealt_force_skills:blade_wire");
        run("attack 660 64 640");
        assertTrue(wire(660, 640));
        run("give minecraft:iron_axe");
        run("attack 660 64 640");
        assertFalse(wire(660, 640));
        assertEquals(1, player().m_21205_().m_41773_());
    }

    /** Projectiles wear the wire (20 durability, speed 5 wears 10) until it breaks. */
    @Test
    void projectilesWearWire() {
        run("setblock 662 64 640 dealt_force_skills:blade_wire");
        shoot(662, 640);
        assertTrue(wire(662, 640));
        // With 20 durability and 10 worn per speed-5 shot, the first shot leaves 10 and this
        // second one reaches 0, breaking the wire.
        shoot(662, 640);
        assertFalse(wire(662, 640));
    }
}
