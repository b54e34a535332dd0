/*
 * Fixed stat blocks for Saeed's guards: each constant carries health, armor, damage, speed,
 * targeting range, ticks between shots and a voice sound, read back through plain accessors.
 */
package com.brirono.dealt_force_skills.character.saeed;

import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

/**
 * Saeed's guard types. Each sets a standalone guard's base attributes (SaeedGuardEntity), its
 * shot cooldown in ticks and the voice it calls out when it engages.
 */
public enum SaeedGuardType {
    /**
     * Columns follow the constructor: health, armor, damage, speed, range, shot cooldown, voice.
     * So SHARP_EAGLE targets from 32 blocks and shoots every 20 ticks, while IRON_RAIN shoots
     * every 6.
     */
    SHARP_EAGLE(40.0D, 6.0D, 5.0D, 0.28D, 32.0D, 20, ModSounds.SAEED_SHARP_EAGLE_ENTER),
    IRON_RAIN(60.0D, 12.0D, 3.0D, 0.24D, 24.0D, 6, ModSounds.SAEED_IRON_RAIN_ENTER),
    FIREEYE(40.0D, 8.0D, 4.0D, 0.27D, 20.0D, 10, ModSounds.SAEED_FIREEYE_ENTER),
    THUNDER(50.0D, 10.0D, 8.0D, 0.25D, 28.0D, 40, ModSounds.SAEED_THUNDER_ENTER);

    private final double maxHealth;
    private final double armor;
    private final double attackDamage;
    private final double speed;
    private final double targetRange;
    private final int shotCooldown;
    /**
     * A supplier rather than a SoundEvent, so the sound is fetched from the registry only when
     * voice() is called.
     */
    private final Supplier<SoundEvent> voice;

    SaeedGuardType(double maxHealth, double armor, double attackDamage, double speed, double targetRange,
            int shotCooldown, Supplier<SoundEvent> voice) {
        this.maxHealth = maxHealth;
        this.armor = armor;
        this.attackDamage = attackDamage;
        this.speed = speed;
        this.targetRange = targetRange;
        this.shotCooldown = shotCooldown;
        this.voice = voice;
    }

    public double maxHealth() {
        return maxHealth;
    }

    public double armor() {
        return armor;
    }

    public double attackDamage() {
        return attackDamage;
    }

    public double speed() {
        return speed;
    }

    public double targetRange() {
        return targetRange;
    }

    public int shotCooldown() {
        return shotCooldown;
    }

    public SoundEvent voice() {
        // Resolved on every call.
        return voice.get();
    }
}
