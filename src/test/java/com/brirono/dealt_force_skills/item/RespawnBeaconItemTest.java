/*
 * Places a respawn beacon marker at x 840.5 and then kills the player four times away from it.
 * Each fatal hit is cancelled: the player stays alive and is moved back to x 840.5 at full health,
 * and an axe damaged to 100 is repaired to 0. After the fourth save the marker lookup returns null
 * and the entity is removed.
 */
package com.brirono.dealt_force_skills.item;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.entity.RespawnBeaconMarkerEntity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class RespawnBeaconItemTest extends HostTest {
    /** The marker saves four deaths: each moves the player back, healed and repaired; the fourth exhausts it. */
    @Test
    void markerCancelsFourDeaths() {
        player().m_6021_(840.5, 64, 800.5);
        run("give dealt_force_skills:respawn_beacon");
        // Only checks that using the item sent some actionbar message.
        assertTrue(run("useitem").contains("[actionbar]"));
        RespawnBeaconMarkerEntity marker = RespawnBeaconItem.marker(player());
        assertNotNull(marker);
        assertEquals(4, marker.remainingUses());
        // Exactly one marker entity exists in the 10-block box around the use spot.
        assertEquals(1, player().m_9236_().m_45976_(RespawnBeaconMarkerEntity.class, new AABB(835, 60, 795, 845, 70, 805)).size());
        for (int death = 1; death <= 4; death++) {
            // Each round moves the player away from the marker, so the return to 840.5 is visible.
            player().m_6021_(860, 70, 800);
            run("give minecraft:iron_axe");
            ItemStack axe = player().m_21205_();
            // A fresh axe is damaged to 100 each round, so the repair is visible.
            axe.m_41721_(100);
            run("tick 20");
            // 1000 damage would be fatal without the marker.
            player().m_6469_(player().m_269291_().m_269425_(), 1000);
            assertTrue(player().m_6084_());
            assertEquals(840.5, player().m_20185_());
            assertEquals(player().m_21233_(), player().m_21223_());
            assertEquals(0, axe.m_41773_());
        }
        assertNull(RespawnBeaconItem.marker(player()));
        assertTrue(marker.m_213877_());
    }
}
