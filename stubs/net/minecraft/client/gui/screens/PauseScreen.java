// Stand-in for Minecraft's PauseScreen (not served by any registry).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.m_237115_("menu.game") : Component.m_237115_("menu.paused"));
    }
}
