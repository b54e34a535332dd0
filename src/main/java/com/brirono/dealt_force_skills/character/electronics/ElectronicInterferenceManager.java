/*
 * Removes every Vlinder medical drone within a sphere of the given radius around a point, playing
 * the device-destroyed sound at each drone just before it goes. The class keeps no state; the one
 * static method does all the work.
 */
package com.brirono.dealt_force_skills.character.electronics;

import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Electronic interference: the skill drones within the radius are knocked out.
 */
public final class ElectronicInterferenceManager {
    private ElectronicInterferenceManager() {
    }

    public static void disruptElectronicDevices(ServerLevel level, Vec3 pos, double radius) {
        // The box query is only a coarse filter. A zero-size box at pos grown by radius is a cube,
        // so the distance test trims it to the sphere; with radius 4, a drone at a cube corner is
        // about 6.9 blocks away and is skipped.
        for (Entity drone : level.m_6443_(Entity.class, new AABB(pos, pos).m_82400_(radius),
                e -> e.m_6095_() == ModEntities.VLINDER_MEDICAL_DRONE.get() && e.m_20182_().m_82554_(pos) <= radius)) {
            // A null player means no one is left out of hearing the sound.
            level.m_6263_(null, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(),
                    ModSounds.HACKCLAW_ELECTRONIC_DEVICE_DESTROYED.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            drone.m_146870_();
        }
    }
}
