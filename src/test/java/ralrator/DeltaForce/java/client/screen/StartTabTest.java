/*
 * Tests DFGUI_MAIN's start tab and its embedded shop tabs by clicking host-screen coordinates. The
 * bottom-bar squad button and the create button are found through private StartGameScreen members
 * by reflection, not fixed coordinates. The first test leaves the squad it creates, and close()
 * shuts overlay panels and the screen so later tests start clean.
 */
package ralrator.DeltaForce.java.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import com.brirono.dealt_force_skills.client.screen.GtiTradingHallScreen;
import com.brirono.dealt_force_skills.client.screen.SpecialOperationsBaseScreen;
import com.brirono.dealt_force_skills.network.C2S_StartPageAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import net.minecraft.client.Minecraft;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.Drawn;
import testhost.HostTest;

/** Start tab (top bar, squad panel) and the exchange and logistics tabs of DFGUI_MAIN. */
class StartTabTest extends HostTest {
    @AfterEach
    void close() {
        StartGameScreen.closeOverlayPanels();
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void topBarShowsCoinsAndSquadPanelCreatesASquad() throws Exception {
        // Adds 777 havoc coins to Dev's balance.
        run("/df economy havoc_coin add Dev 777");
        DFGUI_MAIN main = new DFGUI_MAIN();
        Minecraft.m_91087_().m_91152_(main);
        // (28, 22) is the centre of tab 0, the start tab.
        run("click 28 22");
        run("tick");
        // Compared with >= because coins from earlier runs may remain. The bar must show this
        // exact balance in abbreviated form.
        long coins = EeconomyManager.getInstance().getBalance("Dev", CurrencyType.HAVOC_COIN);
        assertTrue(coins >= 777 && Drawn.frame().contains("|" + StartGameScreen.formatAbbreviated(coins) + "|"));
        // the squad button of the bottom bar opens the squad panel
        Method at = StartGameScreen.class.getDeclaredMethod("bottomButtonAt", int.class, int.class, int.class, int.class, int.class);
        at.setAccessible(true);
        int x = 0;
        // Walks x from 0 along y 235 on the 427x240 screen until the hit test returns 101, the id
        // this test takes as the squad button.
        while ((int) at.invoke(null, x, 235, 427, 240, 0) != 101) {
            x++;
        }
        run("click " + x + " 235");
        assertTrue(Drawn.frame().contains("|创建队伍|"));
        Field f = StartGameScreen.class.getDeclaredField("panelButtons");
        f.setAccessible(true);
        Object create = null;
        // If several buttons have the CREATE action, the last one in the list is kept.
        for (Object b : (List<?>) f.get(null)) {
            create = b.getClass().getMethod("action").invoke(b).toString().equals("CREATE") ? b : create;
        }
        // The button's x and y are read through accessor methods, and the click lands 5 px inside
        // its corner.
        int bx = (int) create.getClass().getMethod("x").invoke(create), by = (int) create.getClass().getMethod("y").invoke(create);
        run("click " + (bx + 5) + " " + (by + 5));
        String frame = Drawn.frame();
        // The create label disappears once the squad exists.
        assertFalse(frame.contains("|创建队伍|"));
        // Leaving keeps the squad from carrying into other tests.
        NetworkHandler.sendToServer(new C2S_StartPageAction(C2S_StartPageAction.Action.LEAVE, null, ""));
    }

    @Test
    void exchangeAndLogisticsTabsEmbedTheShops() throws Exception {
        DFGUI_MAIN main = new DFGUI_MAIN();
        Minecraft.m_91087_().m_91152_(main);
        // 172 = 28 + 36 * 4 is the centre of tab 4, and 208 is tab 5.
        run("click 172 22");
        assertInstanceOf(GtiTradingHallScreen.class, sub(main));
        run("click 208 22");
        assertInstanceOf(SpecialOperationsBaseScreen.class, sub(main));
    }

    /**
     * Reads DFGUI_MAIN's private subScreen, which holds the embedded shop screen.
     */
    private static Object sub(DFGUI_MAIN main) throws Exception {
        Field f = DFGUI_MAIN.class.getDeclaredField("subScreen");
        f.setAccessible(true);
        return f.get(main);
    }
}
