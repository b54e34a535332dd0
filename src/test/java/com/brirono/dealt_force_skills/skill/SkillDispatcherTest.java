/*
 * Checks skill key presses against the selected character by reading the player's persistent data.
 * select() clears the selection, picks a character by id, ticks once and returns the player's own
 * data tag rather than a copy, so later reads see what the skills write. Each test turns sneaking
 * off afterwards so the alternate form does not carry into the next test.
 */
package com.brirono.dealt_force_skills.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_ClearSelectedCharacter;
import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModEffects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class SkillDispatcherTest extends HostTest {
    private static CompoundTag select(String path) {
        // Clearing first means each call starts from no selection, whatever an earlier test
        // picked.
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:" + path));
        // The tick lets the selection take effect before the tag is handed back.
        run("tick");
        return player().getPersistentData();
    }

    @AfterEach
    void reset() {
        run("sneak off");
    }

    /** A skill key runs the selected character's skill in its slot; sneaking sends the alternate form. */
    @Test
    void skillKeyRunsKit() {
        // Dropping catdad's stored entry first means the counters checked below can only come from
        // this test's key presses.
        player().getPersistentData().m_128473_("dealt_force_skills.catdad");
        CompoundTag data = select("special/catdad");
        run("key key.dealt_force_skills.active_skill_1");
        // A non-zero ACTIVE_1 value shows that the first active slot ran for this character.
        assertTrue(data.m_128469_("dealt_force_skills.catdad").m_128454_("ACTIVE_1") > 0);
        run("sneak on");
        run("key key.dealt_force_skills.core_skill");
        assertTrue(data.m_128469_("dealt_force_skills.catdad").m_128471_("TruckBreakBlocks"));
        // With sneak on, the core key runs the alternate form. TruckBreakBlocks is set and CORE
        // stays 0, so the plain core skill did not run.
        assertEquals(0L, data.m_128469_("dealt_force_skills.catdad").m_128454_("CORE"));
    }

    /** Nothing runs for a slot with no implemented skill, nor for a frozen player. */
    @Test
    void unimplementedOrFrozenDoesNothing() {
        // A copy is taken so that any change made by the key press makes the equality check fail.
        CompoundTag before = select("assault/vyron").m_6426_();
        run("key key.dealt_force_skills.active_skill_1");
        assertEquals(before, player().getPersistentData());
        player().getPersistentData().m_128473_("dealt_force_skills.catdad");
        select("special/catdad");
        // The freeze effect lasts 100 ticks, which covers the key press below.
        player().m_7292_(new MobEffectInstance(ModEffects.ROUND_START_FREEZE.get(), 100));
        before = player().getPersistentData().m_6426_();
        run("key key.dealt_force_skills.active_skill_2");
        assertEquals(before, player().getPersistentData());
        // The key is absent, not just zero, so the frozen press recorded nothing for this slot.
        assertFalse(player().getPersistentData().m_128469_("dealt_force_skills.catdad").m_128441_("ACTIVE_2"));
    }
}
