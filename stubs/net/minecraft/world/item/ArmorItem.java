// Stand-in for Minecraft's ArmorItem (not served by any registry).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    public ArmorItem(EquipmentSlot slot, Properties properties) {
        super(properties);
        this.slot = slot;
    }

    public EquipmentSlot m_40402_() {
        return slot;
    }
}
