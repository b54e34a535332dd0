// Stand-in for Minecraft's ParticleTypes (not served by any registry).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame");
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame");
    public static final SimpleParticleType f_123747_ = register("enchanted_hit");
    public static final SimpleParticleType f_123748_ = register("happy_villager");
    public static final SimpleParticleType f_123750_ = register("heart");
    public static final SimpleParticleType f_123760_ = register("portal");
    public static final SimpleParticleType f_123762_ = register("smoke");
    public static final SimpleParticleType f_123767_ = register("witch");
    public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke");
    public static final SimpleParticleType f_123789_ = register("dragon_breath");
    public static final SimpleParticleType f_123796_ = register("cloud");
    public static final SimpleParticleType f_123809_ = register("crit");
    public static final SimpleParticleType f_123810_ = register("end_rod");
    public static final SimpleParticleType f_123812_ = register("explosion_emitter");
    public static final SimpleParticleType f_123813_ = register("explosion");
    public static final SimpleParticleType f_175830_ = register("electric_spark");
    public static final SimpleParticleType f_235902_ = register("sonic_boom");
    public static final ParticleType<DustParticleOptions> f_123811_ = Registry.m_122965_(BuiltInRegistries.f_257034_,
            new ResourceLocation("minecraft", "dust"), new ParticleType<>(false));

    /**
     * Passes false as the override-limiter flag for every type; Minecraft sets it true for a few,
     * such as explosion, explosion_emitter and sonic_boom.
     */
    private static SimpleParticleType register(String name) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", name), new SimpleParticleType(false));
    }
}
