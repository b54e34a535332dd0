// Stand-in for Minecraft's DamageType (not served by any registry).
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float f_268533_) {
}
