/*
 * Encodes a selection of arena modifiers as a long bit mask, one bit per constant, with a score
 * per modifier. sanitize drops unknown bits and keeps at most one tier per group, and the other
 * mask operations call it first. fromMask turns the cleaned mask into an EnumSet for score and
 * tier to read. toggle is the editing step: it swaps a group's tier instead of stacking it.
 */
package com.brirono.dealt_force_skills.arena;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Arena modifiers. Each one owns the mask bit at its ordinal, so the order must not change. A
 * tiered modifier belongs to a group ("march" with MARCH_1..MARCH_3) of which at most one tier is
 * chosen. All at their highest sum to 830 points.
 */
public enum HvkAsaraArenaModifier {
    /**
     * Tiers of a group must stay declared lowest first, because sanitize walks values() in order
     * and the last set tier it meets wins.
     */
    ARMOR_1("armor", 1, 10), ARMOR_2("armor", 2, 20), ARMOR_3("armor", 3, 30),
    BLADE_1("blade", 1, 10), BLADE_2("blade", 2, 20), BLADE_3("blade", 3, 30),
    MARCH_1("march", 1, 10), MARCH_2("march", 2, 20), MARCH_3("march", 3, 30),
    GUARD_1("guard", 1, 15), GUARD_2("guard", 2, 30), GUARD_3("guard", 3, 45),
    MAGIC_1("magic", 1, 10), MAGIC_2("magic", 2, 20), MAGIC_3("magic", 3, 30),
    STRONG_BOW_1("strong_bow", 1, 10), STRONG_BOW_2("strong_bow", 2, 20), STRONG_BOW_3("strong_bow", 3, 30),
    SUPPORT_1("support", 1, 10), SUPPORT_2("support", 2, 20), SUPPORT_3("support", 3, 30),
    BROKEN_ARMOR_1("broken_armor", 1, 10), BROKEN_ARMOR_2("broken_armor", 2, 20), BROKEN_ARMOR_3("broken_armor", 3, 30),
    BLUNT_WEAPONS_1("blunt_weapons", 1, 10), BLUNT_WEAPONS_2("blunt_weapons", 2, 20), BLUNT_WEAPONS_3("blunt_weapons", 3, 30),
    SYSTEM_FAILURE_1("system_failure", 1, 10), SYSTEM_FAILURE_2("system_failure", 2, 20), SYSTEM_FAILURE_3("system_failure", 3, 30),
    HEART_FAILURE_1("heart_failure", 1, 10), HEART_FAILURE_2("heart_failure", 2, 20), HEART_FAILURE_3("heart_failure", 3, 30),
    RACE_TIME_1("race_time", 1, 10), RACE_TIME_2("race_time", 2, 20), RACE_TIME_3("race_time", 3, 30),
    /**
     * There are 54 constants, 36 tiered and 18 untiered. Each needs its own bit below 64, so the
     * long mask can hold at most 64 of them.
     */
    FORGED_ARMOR(20), UNBREAKABLE(25), LAST_STAND(25), BLINK(20), TRAINED(25), INVISIBLE(20),
    FULLY_ARMED(30), WEAPON_FORGING(30), QUICK_STRIKE(20), REFLECTION_FIELD(30),
    FROZEN_WORLD(20), EXHAUSTED(20), DARKNESS(15), MAGNETIC_DISORDER(15), STAMINA_FAILURE(15),
    DISEASED(25), HIDDEN_EXTREME(50), FINAL_LINE(50);

    /**
     * With 54 constants this sets the low 54 bits; ANDing with it drops any bit beyond the last
     * ordinal.
     */
    private static final long ALL = (1L << values().length) - 1L;

    private final String group;
    private final int tier;
    private final int score;

    /**
     * An untiered modifier has no group and tier 0, so sanitize, toggle and tier never group it
     * with others.
     */
    HvkAsaraArenaModifier(int score) {
        this(null, 0, score);
    }

    HvkAsaraArenaModifier(String group, int tier, int score) {
        this.group = group;
        this.tier = tier;
        this.score = score;
    }

    public int score() {
        return score;
    }

    public String translationKey() {
        return "modifier.dealt_force_skills.hvk_asara_arena." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Drops unknown bits, and keeps only the highest chosen tier of each group.
     */
    public static long sanitize(long mask) {
        // The loop rebuilds each group from the raw mask. With MARCH_1 and MARCH_3 both set,
        // MARCH_1 is kept first, then cleared when MARCH_3 clears its group and sets itself,
        // leaving only MARCH_3.
        long clean = mask & ALL;
        for (HvkAsaraArenaModifier modifier : values()) {
            if ((mask & bit(modifier)) != 0L && modifier.group != null) {
                clean = withoutGroup(clean, modifier) | bit(modifier);
            }
        }
        return clean;
    }

    /**
     * Sums over the sanitized set, so extra tiers of a group do not count. ARMOR_1, ARMOR_3 and
     * BLINK together give 30 + 20 = 50.
     */
    public static int score(long mask) {
        int total = 0;
        for (HvkAsaraArenaModifier modifier : fromMask(mask)) total += modifier.score;
        return total;
    }

    /**
     * Turns the modifier off if it is on; otherwise on, in place of any other tier of its group.
     */
    public static long toggle(long mask, HvkAsaraArenaModifier modifier) {
        // Example: with MARCH_1 on, toggling MARCH_2 clears MARCH_1 and sets MARCH_2; toggling
        // MARCH_2 again leaves no march tier at all.
        long clean = sanitize(mask);
        if ((clean & bit(modifier)) != 0L) return clean & ~bit(modifier);
        return (modifier.group == null ? clean : withoutGroup(clean, modifier)) | bit(modifier);
    }

    public static EnumSet<HvkAsaraArenaModifier> fromMask(long mask) {
        long clean = sanitize(mask);
        EnumSet<HvkAsaraArenaModifier> set = EnumSet.noneOf(HvkAsaraArenaModifier.class);
        for (HvkAsaraArenaModifier modifier : values()) {
            if ((clean & bit(modifier)) != 0L) set.add(modifier);
        }
        return set;
    }

    /**
     * The chosen tier of the group, 0 when none.
     */
    public static int tier(Set<HvkAsaraArenaModifier> selected, String group) {
        // Takes the largest tier found, so a set holding two tiers of the group still reports the
        // higher one.
        int tier = 0;
        for (HvkAsaraArenaModifier modifier : selected) {
            if (group.equals(modifier.group)) tier = Math.max(tier, modifier.tier);
        }
        return tier;
    }

    private static long bit(HvkAsaraArenaModifier modifier) {
        return 1L << modifier.ordinal();
    }

    /**
     * Clears every bit of the modifier's group, its own included; both callers reach it only with
     * a grouped modifier.
     */
    private static long withoutGroup(long mask, HvkAsaraArenaModifier modifier) {
        for (HvkAsaraArenaModifier other : values()) {
            if (modifier.group.equals(other.group)) mask &= ~bit(other);
        }
        return mask;
    }
}
