// Stand-in for Minecraft's DeathScreen (not served by any registry).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.m_237115_(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
