// Stand-in for Minecraft's ParticleEngine (not served by any registry).
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.m_107405_(new MutableSpriteSet()));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107395_(T options, ClientLevel level, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        return provider == null ? null : provider.m_6966_(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107405_(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private final TextureAtlasSprite sprite = new TextureAtlasSprite();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprite;
        }
    }
}
