// Stand-in for Minecraft's InventoryMenu (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(2, 2);
    private final ResultContainer resultSlots = new ResultContainer();

    /**
     * active and owner are ignored here; the game keeps both.
     */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        m_38897_(new ResultSlot(resultSlots, 0));
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(craftSlots, i));
        }
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(inventory, 39 - i));
        }
        for (int i = 9; i < 36; i++) {
            m_38897_(new Slot(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            m_38897_(new Slot(inventory, i));
        }
        m_38897_(new Slot(inventory, 40));
    }
}
