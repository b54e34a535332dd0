/*
 * Writes facility levels straight into the player's persistent data and measures two effects: the
 * health lost to a fixed 10-point hit and the XP gained from a 10-point grant. Level 0 gives the
 * baseline values and level 1 the boosted ones. The root tag is removed and health restored at the
 * end so that later tests are unaffected.
 */
package com.brirono.dealt_force_skills.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class SpecialOperationsBaseEffectsTest extends HostTest {
    private static final String ROOT = "dealt_force_skills.special_operations_base";

    /**
     * Both facilities get the same level, and the new tag replaces the whole base record under
     * ROOT.
     */
    private static void levels(int level) {
        CompoundTag levels = new CompoundTag();
        levels.m_128405_("shooting_range", level);
        levels.m_128405_("command_center", level);
        CompoundTag root = new CompoundTag();
        root.m_128365_("Levels", levels);
        player().getPersistentData().m_128365_(ROOT, root);
    }

    /**
     * Health is reset to 20 before each hit so that two calls measure the same case; the method
     * returns the health lost.
     */
    private static float hurt() {
        player().m_21153_(20F);
        player().f_19802_ = 0;
        player().m_6469_(player().m_269291_().m_269264_(), 10F);
        return 20F - player().m_21223_();
    }

    private static int xp() {
        int before = player().f_36079_;
        run("/experience add Dev 10 points");
        return player().f_36079_ - before;
    }

    /** Shooting range level 1 takes 3% off damage; command centre level 1 adds 20% XP. */
    @Test
    void facilityEffects() {
        levels(0);
        float damage = hurt();
        // The baseline must be above 1 for the 3% drop to show clearly.
        assertTrue(damage > 1F);
        assertEquals(10, xp());
        levels(1);
        // Level 1 of the shooting range scales the damage by 0.97.
        assertEquals(damage * 0.97F, hurt(), 1e-4F);
        // Level 1 of the command centre turns 10 points into 12, which is 10 times 1.2.
        assertEquals(12, xp());
        player().getPersistentData().m_128473_(ROOT);
        player().m_21153_(20F);
        player().f_19802_ = 0;
    }
}
