/*
 * Uses the device and checks the state it leaves behind: effects cleared, a cooldown end time
 * stored on the stack, and an active window in which a generic hit is refused but a player's melee
 * hit lands. A second use reports the remaining cooldown. The AfterEach removes the active-until
 * key so the shield does not carry into later tests.
 */
package com.brirono.dealt_force_skills.item;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class PortableAdsDeviceItemTest extends HostTest {
    @AfterEach
    void off() {
        player().getPersistentData().m_128473_("DealtForcePortableAdsUntil");
    }

    /** Use clears effects and sets the cooldown; while active only melee hurts; a second use is refused. */
    @Test
    void useBlocksNonMeleeDamageThenCoolsDown() {
        run("give dealt_force_skills:portable_ads_device");
        // An effect is added so that the clearing done on use can be observed.
        player().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200));
        assertTrue(run("useitem").contains("[actionbar] ADS activated"));
        long now = player().m_284548_().m_46467_();
        assertTrue(player().m_21220_().isEmpty());
        // 1200 ticks is 60 seconds at 20 ticks per second, which is the figure the refusal message
        // shows.
        assertEquals(now + 1200, player().m_21205_().m_41783_().m_128454_("DealtForcePortableAdsCooldownUntil"));
        assertTrue(PortableAdsDeviceItem.isActive(player()));
        player().f_19802_ = 0;
        float hp = player().m_21223_();
        // A non-melee hit is refused while the device is active, and health stays the same.
        assertFalse(player().m_6469_(player().m_269291_().m_269425_(), 4));
        assertEquals(hp, player().m_21223_());
        // A hit sourced from the player counts as melee and lands.
        assertTrue(player().m_6469_(player().m_269291_().m_269075_(player()), 4));
        assertTrue(player().m_21223_() < hp);
        assertTrue(run("useitem").contains("[actionbar] ADS cooling down: 60s"));
        // After 300 ticks (15 seconds) the shield is off, although the cooldown is still running.
        run("tick 300");
        assertFalse(PortableAdsDeviceItem.isActive(player()));
    }
}
