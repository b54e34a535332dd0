// Stand-in for Minecraft's ResultSlot (not served by any registry).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ResultSlot extends Slot {
    public ResultSlot(Container result, int index) {
        super(result, index);
    }
}
