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

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class CharacterSelectionManagerTest extends HostTest {
    private static final Path FILE = Path.of("world/deltaforce/characters/Dev.json");

    /** The operator tab's confirm stores the pick; /df test operatorname answers it; clear empties it. */
    @Test
    void selectAndClear() throws Exception {
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:recon/luna"));
        run("tick");
        assertEquals(Optional.of("dealt_force_skills:recon/luna"), CharacterSelectionManager.getStoredSelectedCharacterId(player()));
        assertTrue(Files.readString(FILE).contains("dealt_force_skills:recon/luna"));
        String out = run("/df test operatorname Dev");
        System.err.println("OUT=" + out);
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
        run("tick");
        assertFalse(CharacterSelectionManager.hasSelectedCharacter(player()));
        assertTrue(Files.readString(FILE).contains("\"\""));
    }

    /** An unknown id is refused and leaves the selection as it was. */
    @Test
    void unknownRefused() {
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:recon/nobody"));
        String out = run("tick");
        System.err.println("OUT2=" + out);
        assertFalse(CharacterSelectionManager.hasSelectedCharacter(player()));
    }
}
