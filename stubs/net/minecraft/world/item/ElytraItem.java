// Stand-in for Minecraft's ElytraItem (not served by any registry).
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Properties properties) {
        super(properties);
    }
}
