package com.brirono.dealt_force_skills.item;

import static org.junit.jupiter.api.Assertions.*;

import com.brirono.dealt_force_skills.entity.AsaraTrooperEntity;
import com.brirono.dealt_force_skills.entity.AsaraTrooperRole;
import com.brirono.dealt_force_skills.network.C2S_HookAuthorBlessingInput;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;
import testhost.HostTest;

class HookAuthorBlessingItemTest extends HostTest {
    @BeforeEach
    void hold() {
        player().m_6021_(880.5, 64, 800.5);
        run("give dealt_force_skills:hook_author_blessing");
    }

    @AfterEach
    void stand() {
        run("sneak off");
    }

    private static String send(int button, int phase, boolean sneak, int held) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            NetworkHandler.sendToServer(new C2S_HookAuthorBlessingInput(button, phase, sneak, held));
        } finally {
            System.setOut(out);
        }
        return buf + run("tick");
    }

    private static String longPress(int button, boolean sneak) {
        send(button, 0, sneak, 0);
        String out = run("tick 9");
        out += send(button, 0, sneak, 10);
        return out + send(button, 1, sneak, 11);
    }

    /** Short presses: reselection, achievements (each announced by name), cooldown reset, copy of the block looked at. */
    @Test
    void shortPresses() {
        assertTrue(send(0, 1, false, 0).contains("[actionbar] Choose your character again"));
        player().getPersistentData().m_128473_("dealt_force_skills.achievements");
        String out = send(0, 1, true, 0);
        assertTrue(out.contains("[actionbar] All achievements granted") && out.contains("[chat] Achievement unlocked: Uluru Fire Field"), out);
        assertTrue(player().getPersistentData().m_128469_("dealt_force_skills.achievements").m_128471_("uluru_fire_field"));
        player().getPersistentData().m_128356_("TestSkillCooldown", 5L);
        player().m_36335_().m_41524_(Items.f_42386_, 100);
        assertTrue(send(1, 1, false, 0).contains("[actionbar] Skill cooldowns reset"));
        assertFalse(player().getPersistentData().m_128441_("TestSkillCooldown"));
        assertFalse(player().m_36335_().m_41519_(Items.f_42386_));
        run("setblock 880 65 806 dealt_force_skills:gti_special_operations");
        run("look 880.5 65.5 806");
        assertTrue(send(1, 1, true, 0).contains("[actionbar] Copied"));
        assertTrue(player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.GTI_SPECIAL_OPERATIONS.get())));
    }

    /** Long presses: currencies, the sonic charge and release, the lock and execution of a mob. */
    @Test
    void longPresses() {
        EeconomyManager eco = EeconomyManager.getInstance();
        long havoc = eco.getBalance("Dev", CurrencyType.HAVOC_COIN);
        long delta = eco.getBalance("Dev", CurrencyType.DELTA_COIN);
        assertTrue(longPress(1, false).contains("[actionbar] Currencies granted"));
        assertEquals(havoc + 1_919_810L, eco.getBalance("Dev", CurrencyType.HAVOC_COIN));
        assertEquals(delta + 114_514L, eco.getBalance("Dev", CurrencyType.DELTA_COIN));
        String sonic = longPress(0, false);
        assertTrue(sonic.contains("[actionbar] Sonic charge:") && sonic.contains("[actionbar] Sonic blast hit 0 targets"));
        AsaraTrooperEntity mob = ModEntities.ASARA_TROOPERS.get(AsaraTrooperRole.GUARD_SOLDIER).get().m_20615_(player().m_9236_());
        mob.m_7678_(880.5, 64, 808.5, 0, 0);
        player().m_9236_().m_7967_(mob);
        run("look 880.5 65 808.5");
        run("sneak on");
        String lock = longPress(1, true);
        assertTrue(lock.contains("[actionbar] Locked on:") && lock.contains("[actionbar] Executed"));
        assertFalse(mob.m_6084_());
    }
}
