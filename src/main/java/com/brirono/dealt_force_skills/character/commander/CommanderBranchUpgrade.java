/*
 * Lists the branch upgrades a commander can buy. Each entry is tied to one inherited character id
 * and has a fixed price. Its name also builds the key for its on-screen label. Vyron has two
 * entries, and every other character has three.
 */
package com.brirono.dealt_force_skills.character.commander;

import java.util.Locale;

public enum CommanderBranchUpgrade {
    /**
     * Character ids are namespaced strings whose path starts with assault, support, engineer or
     * recon, followed by the character. Costs here are either 10_000 or 6_500.
     */
    DWOLF_EFFICIENT_STAMINA("dealt_force_skills:assault/d_wolf", 10_000L),
    DWOLF_FAST_BURN_CHARGE("dealt_force_skills:assault/d_wolf", 6_500L),
    DWOLF_MODIFIED_SKELETON("dealt_force_skills:assault/d_wolf", 10_000L),

    VYRON_PROPULSION_MOD("dealt_force_skills:assault/vyron", 10_000L),
    VYRON_FAST_FUSE("dealt_force_skills:assault/vyron", 6_500L),

    NOX_DEEP_WOUND("dealt_force_skills:assault/nox", 10_000L),
    NOX_FLASH_ROTOR("dealt_force_skills:assault/nox", 6_500L),
    NOX_SILENT_STEALTH("dealt_force_skills:assault/nox", 10_000L),

    TEMPEST_HIGH_ENERGY_SPINE("dealt_force_skills:assault/tempest", 10_000L),
    TEMPEST_INSTANT_TRIGGER("dealt_force_skills:assault/tempest", 6_500L),
    TEMPEST_START_BITING("dealt_force_skills:assault/tempest", 10_000L),

    STINGER_EXTREME_EFFICIENCY("dealt_force_skills:support/stinger", 10_000L),
    STINGER_STRONG_SMOKE("dealt_force_skills:support/stinger", 6_500L),
    STINGER_MIXED_AMMO("dealt_force_skills:support/stinger", 6_500L),

    TOXIK_SYNC_RESCUE("dealt_force_skills:support/toxik", 10_000L),
    TOXIK_STRONG_INJECTION("dealt_force_skills:support/toxik", 6_500L),
    TOXIK_FIREFLY_AURA("dealt_force_skills:support/toxik", 10_000L),

    VLINDER_SAVE_ANOTHER("dealt_force_skills:support/vlinder", 10_000L),
    VLINDER_DUST_AURA("dealt_force_skills:support/vlinder", 10_000L),
    VLINDER_EXTREME_DEFENSE("dealt_force_skills:support/vlinder", 10_000L),

    SINEVA_FULL_PROTECTION("dealt_force_skills:engineer/sineva", 10_000L),
    SINEVA_MULTI_GRAPPLE("dealt_force_skills:engineer/sineva", 6_500L),
    SINEVA_ADVANCED_MATERIALS("dealt_force_skills:engineer/sineva", 10_000L),

    ULURU_EARTH_FIRE("dealt_force_skills:engineer/uluru", 6_500L),
    ULURU_COVER_PROTECTION("dealt_force_skills:engineer/uluru", 10_000L),
    ULURU_PATROL_MISSILE("dealt_force_skills:engineer/uluru", 10_000L),

    GIZMO_POSITION_DEFENSE("dealt_force_skills:engineer/gizmo", 6_500L),
    GIZMO_SMART_SPIDER("dealt_force_skills:engineer/gizmo", 10_000L),
    GIZMO_DURABLE_TBOY("dealt_force_skills:engineer/gizmo", 6_500L),

    SHEPHERD_RESONANT_SONIC("dealt_force_skills:engineer/shepherd", 10_000L),
    SHEPHERD_TRAP_AIRCRAFT("dealt_force_skills:engineer/shepherd", 6_500L),
    SHEPHERD_MY_DENTURES("dealt_force_skills:engineer/shepherd", 6_500L),

    NTWO_QUICK_FROST("dealt_force_skills:engineer/n_two", 10_000L),
    NTWO_OVERPRESSURE_CANISTER("dealt_force_skills:engineer/n_two", 6_500L),
    NTWO_SMART_GRENADE("dealt_force_skills:engineer/n_two", 6_500L),

    LUNA_ULTIMATE_RECON("dealt_force_skills:recon/luna", 10_000L),
    LUNA_HIGH_PRESSURE_ARROW("dealt_force_skills:recon/luna", 6_500L),
    LUNA_WEAK_POINT("dealt_force_skills:recon/luna", 10_000L),

    HACKCLAW_STRONG_INTERFERENCE("dealt_force_skills:recon/hackclaw", 10_000L),
    HACKCLAW_EXTREME_HACK("dealt_force_skills:recon/hackclaw", 10_000L),
    HACKCLAW_BACKSTAB_REPUTATION("dealt_force_skills:recon/hackclaw", 10_000L),

    MORSE_MASTER_BALL("dealt_force_skills:recon/morse", 6_500L),
    MORSE_AUTO_FLASH("dealt_force_skills:recon/morse", 6_500L),
    MORSE_SOLO_DETECTION("dealt_force_skills:recon/morse", 10_000L),

    RAPTOR_VETERAN_EXPERIENCE("dealt_force_skills:recon/raptor", 10_000L),
    RAPTOR_COMPOSITE_PULSE("dealt_force_skills:recon/raptor", 6_500L),
    RAPTOR_HUMMINGBIRD_FALCON("dealt_force_skills:recon/raptor", 10_000L);

    /**
     * This is the id of the character whose skills the upgrade belongs to. It is compared by exact
     * string, so it must match that character's id text character for character.
     */
    private final String characterId;
    /**
     * This is the purchase price, in the same unit as the other commander costs. It is a long so
     * it matches those values.
     */
    private final long cost;

    CommanderBranchUpgrade(String characterId, long cost) {
        this.characterId = characterId;
        this.cost = cost;
    }

    public String characterId() {
        return this.characterId;
    }

    public long cost() {
        return this.cost;
    }

    /**
     * The key is built from the constant name. For example, NOX_DEEP_WOUND gives
     * "screen.dealt_force_skills.commander.branch.nox_deep_wound". Locale.ROOT keeps the
     * lowercasing the same on every system locale, so renaming a constant also changes its key.
     */
    public String translationKey() {
        return "screen.dealt_force_skills.commander.branch." + this.name().toLowerCase(Locale.ROOT);
    }
}
