/*
 * Catalogues the support calls a commander can buy. Each entry gives a cost, a cooldown in ticks
 * and whether it needs a target.
 */
package com.brirono.dealt_force_skills.character.commander;

import java.util.Locale;

public enum CommanderSupport {
    /**
     * Cooldowns are in game ticks, and the game runs at 20 ticks per second. So 60 ticks is 3
     * seconds and 2_400 ticks is 2 minutes. Costs never decrease in declaration order.
     */
    HIGH_THREAT_MARK(1_000L, 60, true),
    AREA_SMOKE(1_500L, 600, true),
    MEDICAL_SUPPORT(3_000L, 100, false),
    ARTILLERY_POSITION(3_000L, 1_200, true),
    MANNED_MEDICAL_DRONE(6_000L, 200, true),
    VEHICLE_AIRDROP(7_500L, 1_200, true),
    TACTICAL_RESPAWN_BEACON(9_000L, 1_200, true),
    ADS_FIELD_COVER(9_000L, 1_800, false),
    EQUIPMENT_SUPPLY(10_000L, 60, true),
    LIGHTNING_STORM(10_000L, 2_400, true),
    QUICK_REVIVE(16_000L, 1_800, false),
    GUIDED_MISSILE(18_000L, 900, true),
    TACTICAL_NUCLEAR_STRIKE(20_000L, 1_800, true);

    private final long cost;
    private final int cooldownTicks;
    private final boolean targeted;

    CommanderSupport(long cost, int cooldownTicks, boolean targeted) {
        this.cost = cost;
        this.cooldownTicks = cooldownTicks;
        this.targeted = targeted;
    }

    public long cost() {
        return this.cost;
    }

    public int cooldownTicks() {
        return this.cooldownTicks;
    }

    public boolean targeted() {
        return this.targeted;
    }

    /**
     * For example, AREA_SMOKE gives "screen.dealt_force_skills.commander.support.area_smoke".
     */
    public String translationKey() {
        return "screen.dealt_force_skills.commander.support." + this.name().toLowerCase(Locale.ROOT);
    }
}
