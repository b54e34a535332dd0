/*
 * Tests the helmet vision keys on the client side. Attacking while a helmet is given turns thermal
 * vision on, and that must mark a fresh LargeSmokeParticle by way of Particle's field f_107220_.
 * Attacking while sneaking switches to night vision, attacking again after standing turns vision
 * off, and with gunpowder in place of the helmet the attack key prints no Vision message.
 */
package com.brirono.dealt_force_skills.client;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.client.particle.LargeSmokeParticle;
import com.brirono.dealt_force_skills.util.ClientVisionHooks;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class HelmetVisionInputHandlerTest extends HostTest {
    /**
     * Sneaking is turned off after each test, so a failed run does not leave the next test
     * sneaking.
     */
    @AfterEach
    void stand() {
        run("sneak off");
    }

    /**
     * Builds a new LargeSmokeParticle in the level held by Minecraft.m_91087_().f_91073_ and reads
     * Particle's private boolean f_107220_ by reflection. It returns true only while thermal
     * vision is on.
     */
    private static boolean removedSmoke() throws Exception {
        Field removed = Particle.class.getDeclaredField("f_107220_");
        removed.setAccessible(true);
        return removed.getBoolean(new LargeSmokeParticle(Minecraft.m_91087_().f_91073_, 0, 0, 0, 0, 0, 0, null));
    }

    /** Attack with a helmet toggles thermal vision, which hides smoke; sneaking switches to night vision. */
    @Test
    void attackTogglesThermalVision() throws Exception {
        run("give dealt_force_skills:mc_ballistic_helmet");
        assertFalse(ClientVisionHooks.isThermalVisionActive());
        assertTrue(run("key key.attack").contains("[actionbar] Vision on"));
        run("tick");
        // The action bar message comes with the key press, but the vision flag is only checked
        // after a tick has run.
        assertTrue(ClientVisionHooks.isThermalVisionActive());
        assertTrue(removedSmoke());
        run("sneak on");
        assertTrue(run("key key.attack").contains("[actionbar] Vision mode: night vision"));
        run("tick");
        assertFalse(ClientVisionHooks.isThermalVisionActive());
        run("sneak off");
        assertTrue(run("key key.attack").contains("[actionbar] Vision off"));
        // The helmet is taken out of play before gunpowder is given, so the final key press has no
        // helmet to act on.
        player().m_150109_().m_6211_();
        run("give minecraft:gunpowder");
        assertFalse(run("key key.attack").contains("Vision"));
    }
}
