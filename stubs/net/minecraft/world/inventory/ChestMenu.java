// Stand-in for Minecraft's ChestMenu (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    /**
     * Unlike the game, the container size goes unchecked and startOpen is never called.
     */
    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        for (int i = 0; i < rows * 9; i++) {
            m_38897_(new Slot(container, i));
        }
        for (int i = 0; i < 36; i++) {
            m_38897_(new Slot(inventory, i));
        }
    }

    public static ChestMenu m_39246_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, inventory, container, 6);
    }
}
