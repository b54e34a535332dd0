/*
 * Routes a player's skill key to the skill code of a character. useSkill reads the player's stored
 * character id. useInheritedSkill takes the id a commander slot inherits and runs inside
 * CommanderSkillContext.run. Both end in run, which looks the id up in KITS and in ModCharacters,
 * calls the kit only when both agree the slot has an implemented skill, and returns false
 * otherwise. Commander choices bypass these checks and go straight to
 * CommanderSkills.useSelectedSkill.
 */
package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.character.ModCharacters;
import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.character.catdad.CatDadSkills;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderSkillContext;
import com.brirono.dealt_force_skills.character.commander.CommanderSkills;
import com.brirono.dealt_force_skills.character.saeed.SaeedSkills;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

/**
 * Runs a skill key of a player: the kit of the selected character, or for the commander, the kit of
 * the character a slot inherits from, inside CommanderSkillContext.
 */
public final class SkillDispatcher {
    /** A character's kit: uses the skill in a slot; release is the sneak / alternate form. */
    @FunctionalInterface
    public interface Kit {
        /**
         * The returned flag is what run hands back as the dispatch result; slot is the slot the
         * skill was requested in.
         */
        boolean use(ServerPlayer player, SkillSlot slot, boolean release);
    }

    /** One entry per character whose kit has skills, by character id. */
    private static final Map<String, Kit> KITS = Map.ofEntries(
            Map.entry("dealt_force_skills:valorant/chamber", com.brirono.dealt_force_skills.character.chamber.ChamberStateManager::useSkill),
            Map.entry("dealt_force_skills:special/corps", com.brirono.dealt_force_skills.character.corps.CorpsStateManager::useSkill),
            Map.entry("dealt_force_skills:special/department_of_transportation", com.brirono.dealt_force_skills.character.department.DepartmentOfTransportationStateManager::useSkill),
            Map.entry("dealt_force_skills:special/gambler", com.brirono.dealt_force_skills.character.gambler.GamblerStateManager::useSkill),
            Map.entry("dealt_force_skills:special/manba", com.brirono.dealt_force_skills.character.manba.ManbaStateManager::useSkill),
            Map.entry("dealt_force_skills:special/nikaidou_hiro", com.brirono.dealt_force_skills.character.nikaidou.NikaidouHiroStateManager::useSkill),
            Map.entry("dealt_force_skills:special/nikaidou_hiro_witchification", com.brirono.dealt_force_skills.character.nikaidou.NikaidouHiroWitchificationStateManager::useSkill),
            Map.entry("dealt_force_skills:special/undead", com.brirono.dealt_force_skills.character.undead.UndeadStateManager::useSkill),
            Map.entry("dealt_force_skills:assault/d_wolf", com.brirono.dealt_force_skills.character.dwolf.DWolfStateManager::useSkill),
            Map.entry("dealt_force_skills:assault/vyron", com.brirono.dealt_force_skills.character.vyron.VyronStateManager::useSkill),
            Map.entry("dealt_force_skills:assault/nox", com.brirono.dealt_force_skills.character.nox.NoxStateManager::useSkill),
            Map.entry("dealt_force_skills:assault/tempest", com.brirono.dealt_force_skills.character.tempest.TempestStateManager::useSkill),
            Map.entry("dealt_force_skills:support/stinger", com.brirono.dealt_force_skills.character.stinger.StingerStateManager::useSkill),
            Map.entry("dealt_force_skills:support/toxik", com.brirono.dealt_force_skills.character.toxik.ToxikStateManager::useSkill),
            Map.entry("dealt_force_skills:support/vlinder", com.brirono.dealt_force_skills.character.vlinder.VlinderStateManager::useSkill),
            Map.entry("dealt_force_skills:engineer/sineva", com.brirono.dealt_force_skills.character.sineva.SinevaSkills::useSkill),
            Map.entry("dealt_force_skills:engineer/uluru", com.brirono.dealt_force_skills.character.uluru.UluruSkills::useSkill),
            Map.entry("dealt_force_skills:engineer/gizmo", com.brirono.dealt_force_skills.character.gizmo.GizmoStateManager::useSkill),
            Map.entry("dealt_force_skills:engineer/shepherd", com.brirono.dealt_force_skills.character.shepherd.ShepherdSkills::useSkill),
            Map.entry("dealt_force_skills:engineer/n_two", com.brirono.dealt_force_skills.character.ntwo.NTwoStateManager::useSkill),
            Map.entry("dealt_force_skills:recon/luna", com.brirono.dealt_force_skills.character.luna.LunaStateManager::useSkill),
            Map.entry("dealt_force_skills:recon/hackclaw", com.brirono.dealt_force_skills.character.hackclaw.HackclawStateManager::useSkill),
            Map.entry("dealt_force_skills:recon/morse", com.brirono.dealt_force_skills.character.morse.MorseStateManager::useSkill),
            Map.entry("dealt_force_skills:recon/raptor", com.brirono.dealt_force_skills.character.raptor.RaptorStateManager::useSkill),
            Map.entry("dealt_force_skills:boss/commander", CommanderSkills::useSkill),
            Map.entry("dealt_force_skills:boss/saeed", SaeedSkills::useSkill),
            Map.entry("dealt_force_skills:special/catdad", CatDadSkills::useSkill)
    );

    /**
     * Static entry points only; the class is never instantiated.
     */
    private SkillDispatcher() {
    }

    /** The skill key of C2S_UseCharacterSkill: the selected character's skill in that slot. */
    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        // A player with no stored selection gives an empty Optional, so the press returns false
        // without touching any kit.
        return CharacterSelectionManager.getStoredSelectedCharacterId(player)
                .map(id -> run(player, id, slot, release))
                .orElse(false);
    }

    /** A commander slot that inherits the skill of {@code characterId}. */
    public static boolean useInheritedSkill(ServerPlayer player, String characterId, SkillSlot slot, boolean release) {
        // The commander's own id is refused, so the commander kit is never run from inside a
        // CommanderSkillContext.
        if ("dealt_force_skills:boss/commander".equals(characterId)) {
            return false;
        }
        // The kit runs in the supplier given to CommanderSkillContext.run, and run's checks use
        // the inherited id, not the commander's.
        return CommanderSkillContext.run(player, characterId, () -> run(player, characterId, slot, release));
    }

    /**
     * Goes to CommanderSkills with the choice and the alternate flag, skipping the KITS lookup and
     * the implemented check of run.
     */
    public static boolean useCommanderSelectedSkill(ServerPlayer player, CommanderSkillChoice choice, boolean alternate) {
        return CommanderSkills.useSelectedSkill(player, choice, alternate);
    }

    /** Nothing happens for a slot whose skill is not implemented or a character with no kit. */
    private static boolean run(ServerPlayer player, String characterId, SkillSlot slot, boolean release) {
        // KITS comes from Map.ofEntries, so a duplicate id fails when the class initializes. get
        // returns null for an id with no entry.
        Kit kit = KITS.get(characterId);
        // An id unknown to ModCharacters, a slot with no skill, or a skill not marked implemented
        // all end as false here.
        boolean implemented = ModCharacters.get(characterId)
                .flatMap(character -> character.skill(slot))
                .map(skill -> skill.implemented())
                .orElse(false);
        // Short-circuit order means kit.use runs only after both checks pass. Example: an id in
        // KITS whose slot skill exists but is not implemented returns false, and its kit is never
        // called.
        return kit != null && implemented && kit.use(player, slot, release);
    }
}
