// Stand-in for Minecraft's ChatScreen (not served by any registry).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
    }
}
