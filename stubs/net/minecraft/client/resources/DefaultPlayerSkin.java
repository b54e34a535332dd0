// Stand-in for Minecraft's DefaultPlayerSkin (not served by any registry).
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/alex.png");

    public static ResourceLocation m_118626_() {
        return STEVE;
    }

    /**
     * Minecraft picks among more default skins than these two.
     */
    public static ResourceLocation m_118627_(UUID id) {
        return (id.hashCode() & 1) == 1 ? ALEX : STEVE;
    }
}
