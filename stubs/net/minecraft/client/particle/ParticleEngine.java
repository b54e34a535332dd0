// Stand-in for Minecraft's ParticleEngine (not served by any registry).
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // The sprite set stays empty; Minecraft fills it with the particle's textures on reload.
        providers.put(type, registration.m_107405_(new MutableSpriteSet()));
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107405_(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
    }
}
