/*
 * Gives the player the blessing item and drives it with simulated key presses. A 1-tick press
 * counts as short and an 11-tick press as long, and sneaking selects a different action for the
 * same key. Each check reads the messages a press produced and then the state it changed:
 * achievement flags, skill and item cooldowns, a copied block in the inventory, currency balances
 * and a mob's life. The tests share one player, so the AfterEach turns sneaking off again.
 */
package com.brirono.dealt_force_skills.item;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.entity.AsaraTrooperEntity;
import com.brirono.dealt_force_skills.registry.ModItems;

import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;
import testhost.HostTest;

class HookAuthorBlessingItemTest extends HostTest {
    @BeforeEach
    void hold() {
        // Each test starts at the same spot with a fresh blessing item.
        player().m_6021_(880.5, 64, 800.5);
        run("give dealt_force_skills:hook_author_blessing");
    }

    @AfterEach
    void stand() {
        run("sneak off");
    }

    /** Holds the attack or use key over the ticks, then lets it go; what the player was sent. */
    private static String press(String key, int ticks) {
        // The extra tick lets the release be handled, and the output of both runs is joined so
        // that messages sent on release are included.
        return run("key key." + key + " " + ticks) + run("tick");
    }

    /** Short presses: reselection, achievements (each announced by name), cooldown reset, copy of the block looked at. */
    @Test
    void shortPresses() {
        assertTrue(press("attack", 1).contains("[actionbar] Choose your character again"));
        // Closes the reselection screen the previous press opened, before the next press.
        run("key escape");
        run("sneak on");
        // The achievements are removed first so that the grant has something to announce; Uluru
        // Fire Field stands in for the announced names.
        player().getPersistentData().m_128473_("dealt_force_skills.achievements");
        String out = press("attack", 1);
        assertTrue(out.contains("[actionbar] All achievements granted") && out.contains("[chat] Achievement unlocked: Uluru Fire Field"), out);
        run("sneak off");
        assertTrue(player().getPersistentData().m_128469_("dealt_force_skills.achievements").m_128471_("uluru_fire_field"));
        // A skill cooldown tag and an item cooldown are set so that the reset has something to
        // clear.
        player().getPersistentData().m_128356_("TestSkillCooldown", 5L);
        player().m_36335_().m_41524_(Items.f_42386_, 100);
        assertTrue(press("use", 1).contains("[actionbar] Skill cooldowns reset"));
        assertFalse(player().getPersistentData().m_128441_("TestSkillCooldown"));
        assertFalse(player().m_36335_().m_41519_(Items.f_42386_));
        // The block is placed six blocks ahead and looked at, so that sneak and use copy it.
        run("setblock 880 65 806 dealt_force_skills:gti_special_operations");
        run("look 880.5 65.5 806");
        run("sneak on");
        assertTrue(press("use", 1).contains("[actionbar] Copied GTI Special Operations"));
        assertTrue(player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.GTI_SPECIAL_OPERATIONS.get())));
    }

    /** Long presses: currencies, the sonic charge and release, the lock and execution of a mob. */
    @Test
    void longPresses() {
        EeconomyManager eco = EeconomyManager.getInstance();
        long havoc = eco.getBalance("Dev", CurrencyType.HAVOC_COIN);
        long delta = eco.getBalance("Dev", CurrencyType.DELTA_COIN);
        // The granted amounts are added to the balances read before the press, so the checks hold
        // whatever the player already had.
        assertTrue(press("use", 11).contains("[actionbar] Currencies granted"));
        assertEquals(havoc + 1_919_810L, eco.getBalance("Dev", CurrencyType.HAVOC_COIN));
        assertEquals(delta + 114_514L, eco.getBalance("Dev", CurrencyType.DELTA_COIN));
        String sonic = press("attack", 11);
        // No mobs have been spawned yet, so the blast reports 0 targets.
        assertTrue(sonic.contains("[actionbar] Sonic charge:") && sonic.contains("[actionbar] Sonic blast hit 0 targets"));
        // A guard soldier is summoned eight blocks ahead for the lock-on.
        run("/summon dealt_force_skills:asara_guard_soldier 880 64 808");
        AsaraTrooperEntity mob = player().m_9236_().m_45976_(AsaraTrooperEntity.class, new AABB(880, 64, 808, 881, 66, 809)).get(0);
        run("look 880.5 65 808.5");
        run("sneak on");
        // A long sneaking use both locks on and executes within the same press.
        String lock = press("use", 11);
        assertTrue(lock.contains("[actionbar] Locked on:") && lock.contains("[actionbar] Executed"));
        assertFalse(mob.m_6084_());
    }
}
