package com.brirono.dealt_force_skills;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class LangFilesTest extends HostTest {
    /** deltaforce's lang file: /deltaforce answers in English. */
    @Test
    void deltaforceCommandIsEnglish() {
        String out = run("/deltaforce");
        assertTrue(out.contains("Delta Force commands: /deltaforce economy"), out);
        assertFalse(out.contains("command.deltaforce"), out);
    }

    /** dealt_force_skills' lang file: a command refusal and an item name are English. */
    @Test
    void dealtForceSkillsTextIsEnglish() {
        String out = run("/dealtvalue sethavoc 5");
        assertTrue(out.contains("Hold an item in your main hand"), out);
        assertFalse(out.contains("commands.dealt_force_skills"), out);
        run("give dealt_force_skills:hook_author_blessing");
        assertEquals("Hook Author's Blessing", player().m_21205_().m_41786_().getString());
    }
}
