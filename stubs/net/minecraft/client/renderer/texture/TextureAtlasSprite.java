// Stand-in for Minecraft's TextureAtlasSprite (not served by any registry).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
