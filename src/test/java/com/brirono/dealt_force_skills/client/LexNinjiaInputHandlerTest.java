/*
 * Selects LexNinjia and checks that pressing the selection key and a tick print nothing and open
 * no screen, because LexNinjiaInputHandler owns that key.
 */
package com.brirono.dealt_force_skills.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.brirono.dealt_force_skills.skill.KitHost;

import org.junit.jupiter.api.Test;

/** LexNinjia: the selection key is his, so the base's handler leaves it alone. */
class LexNinjiaInputHandlerTest extends KitHost {
    @Test
    void selectionKey() {
        select("special/lex_ninjia", 520.5D);
        assertTrue(LexNinjiaInputHandler.ownsSelectionKey());
        assertEquals("", run("key key.dealt_force_skills.character_select").trim());
        assertEquals("", run("tick").trim());
        // No screen may open either, which rules out the selection and shop screens the base
        // handler would show.
        assertEquals("[screen] none", run("screen").trim());
    }
}
