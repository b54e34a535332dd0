/*
 * Fixed table of trooper roles. Each constant pairs a guard type with four multipliers, and the
 * accessors return them unchanged. A value of 1.0 keeps the base stat: SHIELD_TROOPER, for
 * example, gets 1.5 times the health and armour but only 0.85 times the speed and 0.8 times the
 * target range and damage.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.saeed.SaeedGuardType;

/**
 * The roles of the Asara troopers: each is a Saeed guard type with multipliers on its health and
 * armour, speed, target range and outgoing damage (AsaraTrooperEntity). Sentry snipers hold their
 * post.
 */
public enum AsaraTrooperRole {
    /**
     * Columns in order are guard type, health and armour, speed, target range and damage;
     * GUARD_SOLDIER is the baseline, with every multiplier at 1.0.
     */
    GUARD_SOLDIER(SaeedGuardType.SHARP_EAGLE, 1.0D, 1.0D, 1.0D, 1.0D),
    SHIELD_TROOPER(SaeedGuardType.IRON_RAIN, 1.5D, 0.85D, 0.8D, 0.8D),
    MACHINE_GUNNER(SaeedGuardType.IRON_RAIN, 1.25D, 0.9D, 1.0D, 1.0D),
    SNIPER(SaeedGuardType.SHARP_EAGLE, 0.9D, 1.0D, 2.0D, 1.5D),
    /**
     * Identical to SNIPER except for its speed multiplier of 0.0.
     */
    SENTRY_SNIPER(SaeedGuardType.SHARP_EAGLE, 0.9D, 0.0D, 2.0D, 1.5D),
    ROCKET_TROOPER(SaeedGuardType.THUNDER, 1.1D, 0.9D, 1.2D, 1.5D),
    FLAMETHROWER(SaeedGuardType.FIREEYE, 1.2D, 1.0D, 0.6D, 1.25D);

    private final SaeedGuardType guardType;
    private final double attributeMultiplier;
    private final double speedMultiplier;
    private final double targetRangeMultiplier;
    private final double damageMultiplier;

    AsaraTrooperRole(SaeedGuardType guardType, double attributeMultiplier, double speedMultiplier,
            double targetRangeMultiplier, double damageMultiplier) {
        this.guardType = guardType;
        this.attributeMultiplier = attributeMultiplier;
        this.speedMultiplier = speedMultiplier;
        this.targetRangeMultiplier = targetRangeMultiplier;
        this.damageMultiplier = damageMultiplier;
    }

    public SaeedGuardType guardType() {
        return guardType;
    }

    public double attributeMultiplier() {
        return attributeMultiplier;
    }

    public double speedMultiplier() {
        return speedMultiplier;
    }

    public double targetRangeMultiplier() {
        return targetRangeMultiplier;
    }

    public double damageMultiplier() {
        return damageMultiplier;
    }
}
