/*
 * Defines three levelled commander upgrades, each with a maximum level and a price for the next
 * level.
 */
package com.brirono.dealt_force_skills.character.commander;

import java.util.Locale;

public enum CommanderUpgrade {
    EFFICIENCY(4),
    STRENGTH(10),
    GENE(20);

    private final int maxLevel;

    CommanderUpgrade(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int maxLevel() {
        return this.maxLevel;
    }

    /**
     * Returns -1 for an out-of-range level, including a level already at the maximum. EFFICIENCY
     * grows linearly, so level 2 costs 15_000. The others double each level, so STRENGTH at level
     * 3 costs 40_000.
     */
    public long cost(int currentLevel) {
        if (currentLevel < 0 || currentLevel >= this.maxLevel) {
            return -1L;
        }
        return switch (this) {
            case EFFICIENCY -> 5_000L * (currentLevel + 1L);
            case STRENGTH -> 5_000L << currentLevel;
            case GENE -> 10_000L << currentLevel;
        };
    }

    public String translationKey() {
        return "screen.dealt_force_skills.commander.upgrade." + this.name().toLowerCase(Locale.ROOT);
    }
}
