/*
 * Drives DFGUI_MAIN through key presses and clicks on the host screen. tab() gives the click point
 * for a tab, shifted by dx. The second test moves the tabs with /df config and shows that only the
 * shifted point hits. Each test ends with no screen open and /df main switched off.
 */
package ralrator.DeltaForce.java.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.client.DFClientConfig;
import testhost.HostTest;

/** The DF main screen: U opens it, tabs switch, Y closes it; the tab offsets come from the config. */
class DFGUIMainTest extends HostTest {
    @AfterEach
    void close() {
        Minecraft.m_91087_().m_91152_(null);
        run("/df main f");
    }

    // Tab i of 36x24 at (10 + i*36, 10) on the host's 427x240 screen.
    private static String tab(int i, int dx) {
        // The tab centre adds half the size to its corner: 10 + 18 = 28 and 10 + 12 = 22. Tab 1
        // with dx 0 is clicked at (64, 22).
        return "click " + (28 + 36 * i + dx) + " 22";
    }

    @Test
    void uOpensTabsSwitchYCloses() {
        run("/df main t");
        run("key u");
        // The screen listing is printed to help when the type check below fails.
        System.out.println(run("screen"));
        DFGUI_MAIN main = assertInstanceOf(DFGUI_MAIN.class, Minecraft.m_91087_().f_91080_);
        run(tab(1, 0));
        // The tab change is checked after a tick.
        run("tick");
        assertTrue(main.isWarehouseTab());
        run(tab(0, 0));
        assertFalse(main.isWarehouseTab());
        run("key y");
        assertNull(Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(new ChatScreen(""));
        run("key u");
        // U does nothing while chat is open, so chat stays the current screen.
        assertInstanceOf(ChatScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void configOffsetsMoveTheTabs() throws Exception {
        System.out.println(run("/df config x 100"));
        run("/df config y 0");
        // The offset is written to the client config file under .RALRATOR_ALL_MODCONFIG.
        assertTrue(Files.readString(Path.of(".RALRATOR_ALL_MODCONFIG", "deltaforce-client.json")).contains("100"));
        DFGUI_MAIN main = new DFGUI_MAIN();
        Minecraft.m_91087_().m_91152_(main);
        run(tab(1, 0));
        // The old centre of tab 1 no longer hits it.
        assertFalse(main.isWarehouseTab());
        // The same tab, 100 px further right, does.
        run(tab(1, 100));
        assertTrue(main.isWarehouseTab());
        // Restored so other tests click at the default positions.
        run("/df config x 0");
    }
}
