// Stand-in for Minecraft's ParticleType (not served by any registry).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {
    }
}
