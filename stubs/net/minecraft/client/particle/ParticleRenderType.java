// Stand-in for Minecraft's ParticleRenderType (not served by any registry).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
