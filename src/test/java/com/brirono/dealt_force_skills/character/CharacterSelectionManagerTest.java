/*
 * Tests operator selection through the same packets the client sends, each followed by a tick and
 * a read of the stored id. Picks are saved per player in a JSON file under the world folder, and
 * the first test reads that file to confirm both storage and removal. Each test ends by calling
 * the manager's clearNormalPlayer on the player.
 */
package com.brirono.dealt_force_skills.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_ClearSelectedCharacter;
import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.HostTest;

class CharacterSelectionManagerTest extends HostTest {
    private static final Path FILE = Path.of("world/deltaforce/characters/Dev.json");

    /**
     * Returns whatever id is stored after the tick, so a refused pick returns the earlier choice,
     * or empty if there was none.
     */
    private static Optional<String> select(String path) {
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:" + path));
        run("tick");
        return CharacterSelectionManager.getStoredSelectedCharacterId(player());
    }

    @AfterEach
    void clear() {
        CharacterSelectionManager.clearNormalPlayer(player());
    }

    /** The operator tab's confirm stores the pick; /df test operatorname answers it; clear empties it. */
    @Test
    void selectAndClear() throws Exception {
        assertEquals(Optional.of("dealt_force_skills:recon/luna"), select("recon/luna"));
        assertTrue(Files.readString(FILE).contains("dealt_force_skills:recon/luna"));
        assertTrue(run("/df test operatorname Dev").contains("operatorname = Luna"));
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
        run("tick");
        assertFalse(CharacterSelectionManager.hasSelectedCharacter(player()));
        assertFalse(Files.readString(FILE).contains("luna"));
    }

    /** Refused: an unknown id, a switch without driftwood, any pick by a normal player; a switch spends one driftwood. */
    @Test
    void refusals() {
        assertEquals(Optional.empty(), select("recon/nobody"));
        select("recon/luna");
        // Without driftwood the switch to morse is refused, and luna stays.
        assertEquals(Optional.of("dealt_force_skills:recon/luna"), select("recon/morse"));
        run("give dealt_force_skills:driftwood 2");
        assertEquals(Optional.of("dealt_force_skills:recon/morse"), select("recon/morse"));
        // Of the two driftwood given, the switch spent one.
        assertEquals(1, player().m_150109_().m_8020_(0).m_41613_());
        // No tick follows this packet on its own; the tick inside select handles it before the
        // refused pick reads back empty.
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(true));
        assertEquals(Optional.empty(), select("recon/luna"));
    }
}
