package ralrator.DeltaForce.java.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

/**
 * Operator tab, opened with the select key: a double click picks an operator of the first group;
 * after a scroll, a switch to one of a later group needs a driftwood and a confirm.
 */
class OperatorTest extends HostTest {
    private static final Path FILE = Path.of("world/deltaforce/characters/Dev.json");

    @Test
    void pickThenSwitchNeedsDriftwoodAndConfirm() throws Exception {
        run("key key.dealt_force_skills.character_select");
        run("tick");
        DFGUI_MAIN main = assertInstanceOf(DFGUI_MAIN.class, Minecraft.m_91087_().f_91080_);
        run("click 100 22");
        run("tick");
        // no operator yet: the second click on D-Wolf, first of the assault group, selects at once
        run("click 63 180");
        run("click 63 180");
        run("tick");
        assertTrue(Files.readString(FILE).contains("dealt_force_skills:assault/d_wolf"));
        assertTrue(run("/df test operatorname Dev").contains("operatorname = D-Wolf"));
        // 29 notches of 24 px bring Luna, first of the recon group, to x 42
        run("scroll 200 180 -29");
        run("click 69 180");
        run("click 69 180");
        assertEquals(title("driftwood_missing_title"), sub(main).m_96636_().getString());
        run("click 100 22");
        run("give dealt_force_skills:driftwood");
        run("click 69 180");
        run("click 69 180");
        assertEquals(title("driftwood_confirm"), sub(main).m_96636_().getString());
        run("click 135 128");
        run("tick");
        assertNull(sub(main));
        assertEquals("dealt_force_skills:recon/luna", ClientCharacterSelectionState.selectedCharacterId());
        assertTrue(Files.readString(FILE).contains("dealt_force_skills:recon/luna"));
        assertTrue(run("/df test operatorname Dev").contains("operatorname = Luna"));
        run("scroll 200 180 29");
    }

    private static OperatorSwitchConfirmScreen sub(DFGUI_MAIN main) throws Exception {
        Field f = DFGUI_MAIN.class.getDeclaredField("subScreen");
        f.setAccessible(true);
        return (OperatorSwitchConfirmScreen) f.get(main);
    }

    private static String title(String key) {
        return Component.m_237115_("message.dealt_force_skills." + key).getString();
    }
}
