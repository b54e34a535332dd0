/*
 * Declares five option-free particle types on a deferred register and, on the client, binds each
 * one to the particle class that draws it. registerSpriteSet hands each type's sprite set to a
 * factory. That factory builds a new particle for every spawn, using the position and speed it is
 * given.
 */
package com.brirono.dealt_force_skills.registry;

import com.brirono.dealt_force_skills.client.particle.GizmoLargeSmokeParticle;
import com.brirono.dealt_force_skills.client.particle.LargeSmokeParticle;
import com.brirono.dealt_force_skills.client.particle.StingerHealingSmokeParticle;
import com.brirono.dealt_force_skills.client.particle.StingerLargeSmokeParticle;
import com.brirono.dealt_force_skills.client.particle.ToxikLargeSmokeParticle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The particle types of the "dealt_force_skills" namespace, one per particle class of
 * client.particle. They carry no options; each particle takes its sprites from the sprite set that
 * Providers hands it.
 */
public final class ModParticleTypes {
    /**
     * Entries exist only after this register is attached to the mod event bus.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "dealt_force_skills");

    /**
     * The false flag leaves these types under the client's particle limiter, so far-off spawns and
     * reduced particle settings can skip them.
     */
    public static final RegistryObject<SimpleParticleType> LARGE_SMOKE = PARTICLE_TYPES.register("large_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> GIZMO_LARGE_SMOKE = PARTICLE_TYPES.register("gizmo_large_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> STINGER_LARGE_SMOKE = PARTICLE_TYPES.register("stinger_large_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> TOXIK_LARGE_SMOKE = PARTICLE_TYPES.register("toxik_large_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> STINGER_HEALING_SMOKE = PARTICLE_TYPES.register("stinger_healing_smoke", () -> new SimpleParticleType(false));

    private ModParticleTypes() {
    }

    /**
     * Client only, on the mod bus: binds each type to its particle class. The spawn speed passes
     * through unchanged; the particle classes set their own motion.
     */
    @Mod.EventBusSubscriber(modid = "dealt_force_skills", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Providers {
        private Providers() {
        }

        /**
         * Because it sits in a Dist.CLIENT subscriber, this class never loads on a dedicated
         * server, so the client-only particle classes are not touched there.
         */
        @SubscribeEvent
        public static void registerProviders(RegisterParticleProvidersEvent event) {
            // The outer lambda receives the sprite set once. The inner provider runs per spawn,
            // ignores its type argument because a SimpleParticleType carries no data, and passes
            // the sprite set on so the particle can pick its frames.
            event.registerSpriteSet(LARGE_SMOKE.get(), sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                    new LargeSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites));
            // The other four registrations follow the same shape. A new type needs both a field
            // above and a line here, or it has no provider to draw it.
            event.registerSpriteSet(GIZMO_LARGE_SMOKE.get(), sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                    new GizmoLargeSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites));
            event.registerSpriteSet(STINGER_LARGE_SMOKE.get(), sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                    new StingerLargeSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites));
            event.registerSpriteSet(TOXIK_LARGE_SMOKE.get(), sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                    new ToxikLargeSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites));
            event.registerSpriteSet(STINGER_HEALING_SMOKE.get(), sprites -> (type, level, x, y, z, xSpeed, ySpeed, zSpeed) ->
                    new StingerHealingSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites));
        }
    }
}
