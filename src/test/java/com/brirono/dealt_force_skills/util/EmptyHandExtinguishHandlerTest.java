package com.brirono.dealt_force_skills.util;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.network.C2S_EmptyHandExtinguish;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class EmptyHandExtinguishHandlerTest extends HostTest {
    @AfterEach
    void douse() {
        player().m_20095_();
    }

    /** The use key with empty hands starts the hold; 60 ticks of heartbeats put the fire out, with progress. */
    @Test
    void holdingUsePutsFireOut() {
        player().m_20254_(30);
        assertTrue(run("key key.use").contains("[actionbar] Putting out the fire... 0%"));
        String out = "";
        for (int i = 0; i < 13 && player().m_6060_(); i++) {
            NetworkHandler.sendToServer(new C2S_EmptyHandExtinguish(true));
            out += run("tick 5");
        }
        assertTrue(out.contains("[actionbar] Putting out the fire... 50%"));
        assertTrue(out.contains("[actionbar] Fire put out"));
        assertFalse(player().m_6060_());
        player().m_20254_(30);
        run("give minecraft:gunpowder");
        NetworkHandler.sendToServer(new C2S_EmptyHandExtinguish(true));
        run("tick 70");
        assertTrue(player().m_6060_());
    }
}
