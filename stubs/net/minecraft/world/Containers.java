// Stand-in for Minecraft's Containers (not served by any registry).
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /**
     * No random split or offset, unlike the game.
     */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, x, y, z, stack.m_41620_(stack.m_41741_())));
        }
    }
}
