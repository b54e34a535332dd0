/*
 * Tests the selection key for the special operations base handler on the client. A short tap opens
 * the selection screen when there is no character, and the shop or its refusal once a character is
 * chosen. In creative the tap opens the operator screen, and holding the key opens logistics. The
 * tab chosen inside DFGUI_MAIN is read from its static lastSelectedTab by reflection. After each
 * test, the screen, game mode, key state, shop override and chosen character are reset.
 */
package com.brirono.dealt_force_skills.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_ClearSelectedCharacter;
import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.shop.DealtShopAccessManager;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;
import testhost.HostTest;

class SpecialOperationsBaseInputHandlerTest extends HostTest {
    /**
     * A run command that presses the character selection key once.
     */
    private static final String KEY = "key key.dealt_force_skills.character_select";

    @AfterEach
    void close() {
        // Passing null to m_91152_ first, then restoring survival, releasing the key, removing the
        // shop override and clearing the character, keeps each test independent of the others.
        Minecraft.m_91087_().m_91152_(null);
        run("/gamemode survival");
        KeybindRegister.CHARACTER_SELECT.m_7249_(false);
        DealtShopAccessManager.setPlayerOverride(player(), DealtShopAccessManager.Service.SHOP, false);
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
    }

    /**
     * Passes null to m_91152_, presses the key, and joins the output of one tick with the screen
     * report, so a test can find both action bar text and the screen name in one string.
     */
    private static String tap() {
        Minecraft.m_91087_().m_91152_(null);
        run(KEY);
        return run("tick") + run("screen");
    }

    /**
     * Reads the static tab field and then sets it to 0, so each read shows only the tab chosen by
     * the most recent opening.
     */
    private static int tab() throws ReflectiveOperationException {
        Field f = DFGUI_MAIN.class.getDeclaredField("lastSelectedTab");
        f.setAccessible(true);
        int tab = f.getInt(null);
        f.setInt(null, 0);
        return tab;
    }

    /** A tap without a character opens the selection; with one, the shop (or its refusal); in creative the operator tab. */
    @Test
    void tapOpensSelectionShopOrOperator() throws Exception {
        assertTrue(tap().contains("[screen] DFGUI_MAIN"));
        // Tab 2 is expected both here, without a character, and in creative further on.
        assertEquals(2, tab());
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:recon/morse"));
        String out = tap();
        // With a character but no shop access, the tap must print the refusal and leave no screen
        // open.
        assertTrue(out.contains("[actionbar] The shop is not open here") && out.contains("[screen] none"), out);
        // With the shop override set to true, the same tap must open GtiTradingHallScreen.
        DealtShopAccessManager.setPlayerOverride(player(), DealtShopAccessManager.Service.SHOP, true);
        assertTrue(tap().contains("[screen] GtiTradingHallScreen"));
        run("/gamemode creative");
        assertTrue(tap().contains("[screen] DFGUI_MAIN"));
        assertEquals(2, tab());
    }

    /** Holding the key for 15 ticks opens the logistics tab. */
    @Test
    void holdOpensLogistics() throws Exception {
        KeybindRegister.CHARACTER_SELECT.m_7249_(true);
        run("tick 14");
        // After 14 held ticks no screen may be open yet; the 15th tick must open DFGUI_MAIN on tab
        // 5.
        assertTrue(Minecraft.m_91087_().f_91080_ == null);
        run("tick");
        assertTrue(run("screen").contains("[screen] DFGUI_MAIN"));
        assertEquals(5, tab());
    }
}
