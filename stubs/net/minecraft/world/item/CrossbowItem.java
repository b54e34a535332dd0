// Stand-in for Minecraft's CrossbowItem (not served by any registry).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
