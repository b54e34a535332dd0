/*
 * Switches DFGame on through the selection screen, then checks three client behaviours in turn:
 * lockui, custominv and the health bar text. Each setting is switched on with /df game, and the
 * finally block switches both off and disables DFGame so later tests get normal screens.
 */
package ralrator.DeltaForce.java.client.dfgame;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.client.screen.DFInventoryScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import testhost.Drawn;
import testhost.HostTest;

class DFGameGuiEventHandlerTest extends HostTest {

    /** DFGame on: lock-UI cancels other screens but lets chat through; custominv swaps the inventory key's screen; the bar shows the pool. */
    @Test
    void lockUiCustomInventoryAndHealthBar() {
        Minecraft mc = DFGameOn.viaSelectionScreen();
        try {
            assertTrue(DeltaForce.isDFGameEnabled());
            run("/df game lockui t");
            // Any screen other than chat counts here. The null current screen afterwards shows
            // lockui cancelled the open.
            mc.m_91152_(new Screen(Component.m_237113_("other")) {
            });
            assertNull(mc.f_91080_);
            run("key key.inventory");
            // The inventory key is blocked the same way while custominv is still off.
            assertNull(mc.f_91080_);
            mc.m_91152_(new ChatScreen(""));
            // Chat is exempt from the lock.
            assertInstanceOf(ChatScreen.class, mc.f_91080_);
            mc.m_91152_(null);
            run("/df game custominv t");
            run("key key.inventory");
            // With custominv on, the same key opens DFInventoryScreen.
            assertInstanceOf(DFInventoryScreen.class, mc.f_91080_);
            mc.m_91152_(null);
            run("/df hp 37.5");
            // The pool of 37.5 is drawn with two decimals against 100. The trailing "|" marks
            // where a drawn string ends in the frame text.
            assertTrue(Drawn.frame().contains("37.50/100|"));
        } finally {
            run("/df game lockui f");
            run("/df game custominv f");
            DeltaForce.setDFGame(false);
            mc.m_91152_(null);
        }
    }
}
