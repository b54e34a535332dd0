// Stand-in for Minecraft's AbstractContainerMenu (not served by any registry).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /**
     * Empty here; in the game this sends changed slots to the menu's listeners.
     */
    public void m_38946_() {
    }
}
