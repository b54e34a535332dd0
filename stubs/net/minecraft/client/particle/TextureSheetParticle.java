// Stand-in for Minecraft's TextureSheetParticle (not served by any registry).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * Empty here; Minecraft sets a random sprite from the set.
     */
    public void m_108339_(SpriteSet sprites) {
    }
}
