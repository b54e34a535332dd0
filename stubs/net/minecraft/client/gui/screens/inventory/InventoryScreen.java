// Stand-in for Minecraft's InventoryScreen (not served by any registry).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen {
    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
