// Stand-in for Minecraft's BowItem (not served by any registry).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
