// Stand-in for Minecraft's ItemInHandRenderer (not served by any registry).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
