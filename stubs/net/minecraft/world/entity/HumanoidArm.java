// Stand-in for Minecraft's HumanoidArm (not served by any registry).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
