// Stand-in for Minecraft's ContainerScreen (not served by any registry).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class ContainerScreen extends AbstractContainerScreen {
    public ContainerScreen(Component title) {
        super(title);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
