// Stand-in for Minecraft's SpriteSet (not served by any registry).
package net.minecraft.client.particle;

public interface SpriteSet {
}
