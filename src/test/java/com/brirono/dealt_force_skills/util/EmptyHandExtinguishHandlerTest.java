package com.brirono.dealt_force_skills.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class EmptyHandExtinguishHandlerTest extends HostTest {
    @AfterEach
    void douse() {
        player().m_20095_();
    }

    /** Holding the use key with empty hands puts the fire out in 60 ticks, with progress; not with an item in hand. */
    @Test
    void holdingUsePutsFireOut() {
        player().m_20254_(30);
        String out = run("key key.use 61");
        assertTrue(out.contains("[actionbar] Putting out the fire... 0%"));
        assertTrue(out.contains("[actionbar] Putting out the fire... 50%"));
        assertTrue(out.contains("[actionbar] Fire put out"));
        assertFalse(player().m_6060_());
        player().m_20254_(30);
        run("give minecraft:gunpowder");
        run("key key.use 70");
        assertTrue(player().m_6060_());
    }
}
