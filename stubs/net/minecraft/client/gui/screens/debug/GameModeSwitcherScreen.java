// Stand-in for Minecraft's GameModeSwitcherScreen (not served by any registry).
package net.minecraft.client.gui.screens.debug;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GameModeSwitcherScreen extends Screen {
    public GameModeSwitcherScreen() {
        super(Component.m_237119_());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
