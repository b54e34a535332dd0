// Stand-in for Minecraft's DustParticleOptions (not served by any registry).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
