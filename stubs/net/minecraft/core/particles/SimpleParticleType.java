// Stand-in for Minecraft's SimpleParticleType (not served by any registry).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }
}
