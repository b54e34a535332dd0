/*
 * Builds, once at class load, a fixed registry of every playable character keyed by its namespaced
 * id, each with a role and a skill for every slot. The static block feeds add, which derives the
 * id and the skill translation keys from the path and marks a slot implemented only when that slot
 * is passed in. all and get only read the registry, and nothing adds to it after loading.
 */
package com.brirono.dealt_force_skills.character;

import static com.brirono.dealt_force_skills.character.SkillSlot.ACTIVE_1;
import static com.brirono.dealt_force_skills.character.SkillSlot.ACTIVE_2;
import static com.brirono.dealt_force_skills.character.SkillSlot.CORE;
import static com.brirono.dealt_force_skills.character.SkillSlot.PASSIVE;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Every character of the mod, in the order the selection lists them. Each has a skill in all four
 * slots; the slots after the role are the ones its kit implements. A donor's PASSIVE is its kit
 * itself, which a commander inherits through CommanderStateManager's passive choices.
 */
public final class ModCharacters {
    /**
     * Insertion order is kept, so all() returns the characters in the order the static block adds
     * them.
     */
    private static final Map<String, CharacterDefinition> CHARACTERS = new LinkedHashMap<>();

    static {
        // The slots after the role are the implemented ones, and a slot left out still gets a
        // skill with implemented false; vyron omits ACTIVE_1, so
        // skill.dealt_force_skills.vyron.active_1 exists but is not implemented.
        add("assault/d_wolf", CharacterRole.ASSAULT, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("assault/vyron", CharacterRole.ASSAULT, PASSIVE, ACTIVE_2, CORE);
        add("assault/nox", CharacterRole.ASSAULT, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("assault/tempest", CharacterRole.ASSAULT, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("support/stinger", CharacterRole.SUPPORT, PASSIVE, ACTIVE_1, CORE);
        add("support/toxik", CharacterRole.SUPPORT, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("support/vlinder", CharacterRole.SUPPORT, PASSIVE, ACTIVE_1, ACTIVE_2);
        add("engineer/sineva", CharacterRole.ENGINEER, PASSIVE, ACTIVE_1, CORE);
        add("engineer/uluru", CharacterRole.ENGINEER, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("engineer/gizmo", CharacterRole.ENGINEER, PASSIVE, ACTIVE_1, ACTIVE_2);
        add("engineer/shepherd", CharacterRole.ENGINEER, PASSIVE, ACTIVE_1, ACTIVE_2);
        add("engineer/n_two", CharacterRole.ENGINEER, PASSIVE, ACTIVE_2, CORE);
        add("recon/luna", CharacterRole.RECON, PASSIVE, ACTIVE_1, ACTIVE_2);
        add("recon/hackclaw", CharacterRole.RECON, PASSIVE, ACTIVE_1, ACTIVE_2);
        add("recon/morse", CharacterRole.RECON, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("recon/raptor", CharacterRole.RECON, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("boss/commander", CharacterRole.BOSS, PASSIVE, ACTIVE_1, ACTIVE_2, CORE);
        add("boss/saeed", CharacterRole.BOSS, ACTIVE_1, ACTIVE_2, CORE);
        // With no slots passed, all four of ghroth's skills are listed as not implemented.
        add("boss/ghroth", CharacterRole.BOSS);
        add("special/catdad", CharacterRole.SPECIAL, ACTIVE_1, ACTIVE_2, CORE);
        add("special/corps", CharacterRole.SPECIAL, ACTIVE_1, ACTIVE_2, CORE);
        add("special/department_of_transportation", CharacterRole.SPECIAL, ACTIVE_2, CORE);
        add("special/gambler", CharacterRole.SPECIAL, ACTIVE_1);
        add("special/lex_ninjia", CharacterRole.SPECIAL);
        add("special/manba", CharacterRole.SPECIAL, ACTIVE_2);
        add("special/nikaidou_hiro", CharacterRole.SPECIAL, ACTIVE_1, ACTIVE_2, CORE);
        add("special/nikaidou_hiro_witchification", CharacterRole.SPECIAL, CORE);
        add("special/undead", CharacterRole.SPECIAL, ACTIVE_1);
        add("valorant/chamber", CharacterRole.VALORANT, ACTIVE_1, ACTIVE_2);
    }

    private ModCharacters() {
    }

    private static void add(String path, CharacterRole role, SkillSlot... implemented) {
        String id = "dealt_force_skills:" + path;
        // The name is whatever follows the first slash, so "recon/luna" gives "luna"; a path with
        // no slash makes indexOf return -1, and the whole path becomes the name.
        String name = path.substring(path.indexOf('/') + 1);
        Map<SkillSlot, SkillDefinition> skills = new EnumMap<>(SkillSlot.class);
        // Every slot is filled, so each character's map holds exactly four skills whatever was
        // passed.
        for (SkillSlot slot : SkillSlot.values()) {
            // Key: skill.dealt_force_skills.<name>.<slot>, e.g. skill.dealt_force_skills.luna.active_1
            skills.put(slot, new SkillDefinition("skill.dealt_force_skills." + name + "." + slot.name().toLowerCase(Locale.ROOT),
                    Arrays.asList(implemented).contains(slot)));
        }
        // A repeated path would replace the earlier definition but keep its first place in the
        // order.
        CHARACTERS.put(id, new CharacterDefinition(id, role, true, skills));
    }

    public static List<CharacterDefinition> all() {
        // The copy is unmodifiable, so callers cannot change the registry through it.
        return List.copyOf(CHARACTERS.values());
    }

    /** Empty for a null, blank or unknown id. */
    public static Optional<CharacterDefinition> get(String id) {
        return id == null ? Optional.empty() : Optional.ofNullable(CHARACTERS.get(id));
    }
}
