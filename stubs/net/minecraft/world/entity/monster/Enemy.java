// Stand-in for Minecraft's Enemy (not served by any registry).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
