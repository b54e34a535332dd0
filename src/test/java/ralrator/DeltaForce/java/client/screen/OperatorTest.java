package ralrator.DeltaForce.java.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;
import com.brirono.dealt_force_skills.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

/** Operator tab: a double click picks an operator; a switch needs a driftwood and a confirm. */
class OperatorTest extends HostTest {
    private static final String WOLF = "dealt_force_skills:assault/d_wolf";
    private static final String STINGER = "dealt_force_skills:support/stinger";

    @Test
    void pickThenSwitchNeedsDriftwoodAndConfirm() throws Exception {
        // the bar lists operators that have a texture: a resource pack with two of them
        Path pack = Files.createTempDirectory("ops");
        for (String p : new String[] {"assault/d_wolf", "support/stinger"}) {
            Path png = pack.resolve("assets/deltaforce/textures/gui/operator/" + p + ".png");
            Files.createDirectories(png.getParent());
            Files.write(png, new byte[0]);
        }
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {pack.toUri().toURL()}, old));
        try {
            CharacterSelectionManager.clearSelectedCharacter(player(), false);
            removeDriftwood();
            DFGUI_MAIN main = new DFGUI_MAIN();
            Minecraft.m_91087_().m_91152_(main);
            run("click 100 22");
            run("tick");
            // no operator yet: the second click on D-Wolf selects at once
            run("click 63 180");
            run("click 63 180");
            run("tick");
            assertEquals(WOLF, ClientCharacterSelectionState.selectedCharacterId());
            run("click 135 180");
            run("click 135 180");
            assertEquals(title("driftwood_missing_title"), sub(main).m_96636_().getString());
            run("click 100 22");
            run("give dealt_force_skills:driftwood");
            run("click 135 180");
            run("click 135 180");
            assertEquals(title("driftwood_confirm"), sub(main).m_96636_().getString());
            run("click 135 128");
            run("tick");
            assertNull(sub(main));
            assertEquals(STINGER, ClientCharacterSelectionState.selectedCharacterId());
        } finally {
            Thread.currentThread().setContextClassLoader(old);
            Minecraft.m_91087_().m_91152_(null);
            CharacterSelectionManager.clearSelectedCharacter(player(), false);
        }
    }

    private static OperatorSwitchConfirmScreen sub(DFGUI_MAIN main) throws Exception {
        Field f = DFGUI_MAIN.class.getDeclaredField("subScreen");
        f.setAccessible(true);
        return (OperatorSwitchConfirmScreen) f.get(main);
    }

    private static String title(String key) {
        return Component.m_237115_("message.dealt_force_skills." + key).getString();
    }

    private static void removeDriftwood() {
        for (int i = 0; i < player().m_150109_().m_6643_(); i++) {
            if (player().m_150109_().m_8020_(i).m_150930_(ModItems.DRIFTWOOD.get())) {
                player().m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
    }
}
