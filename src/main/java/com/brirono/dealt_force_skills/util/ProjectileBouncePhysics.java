package com.brirono.dealt_force_skills.util;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Computes projectile rebounds off block surfaces, returning the reflected world-space velocity.
 */
public final class ProjectileBouncePhysics {
    private static final double MAX_SPEED_RETENTION = 0.9D;

    private ProjectileBouncePhysics() {
    }

    /**
     * Reflects a velocity along the surface axis and applies energy and tangential losses.
     *
     * @param hitFace the Minecraft surface normal direction
     * @param velocity the velocity before impact
     * @param wallSpeedRetention speed retained on surfaces other than upward-facing ones, clamped to 0.0-0.9
     * @param groundSpeedRetention speed retained on upward-facing surfaces, clamped to 0.0-0.9
     * @param tangentialDamping fraction of tangential travel retained, clamped to 0.0-1.0
     */
    public static Vec3 reflect(Direction hitFace, Vec3 velocity, double wallSpeedRetention, double groundSpeedRetention, double tangentialDamping) {
                Vec3 hitNormal = Vec3.m_82528_(hitFace.m_122436_());
        double velocityAlongNormal = velocity.m_82526_(hitNormal);
        // Mirror the normal component only when moving into the surface (negative dot product).
        // Velocity already leaving it is kept unchanged.
        Vec3 reflectedVelocity = velocityAlongNormal < 0.0D
                ? velocity.m_82546_(hitNormal.m_82490_(2.0D * velocityAlongNormal))
                : velocity;

        // Split into normal and tangential parts so tangentialDamping affects only sliding motion.
        Vec3 normalVelocity = hitNormal.m_82490_(reflectedVelocity.m_82526_(hitNormal));
        double tangentialRetention = clamp(tangentialDamping, 0.0D, 1.0D);
        Vec3 tangentialVelocity = reflectedVelocity.m_82546_(normalVelocity).m_82490_(tangentialRetention);
        // The 0.9 cap makes every bounce lose at least 10% speed. Example: (1,-2,0) off UP with
        // ground 0.5 and tangential 1.0 gives (0.5,1,0).
        double normalRetention = clamp(hitFace == Direction.UP ? groundSpeedRetention : wallSpeedRetention, 0.0D, MAX_SPEED_RETENTION);
        return normalVelocity.m_82549_(tangentialVelocity).m_82490_(normalRetention);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
