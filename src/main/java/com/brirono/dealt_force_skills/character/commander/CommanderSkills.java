/*
 * Turns commander skill input into a call to another character's skill. CommanderStateManager
 * decides which inherited character id backs the slot or choice. SkillDispatcher.useInheritedSkill
 * then runs that character's skill. When nothing is selected, the player is shown a message and
 * the call returns false.
 */
package com.brirono.dealt_force_skills.character.commander;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.skill.SkillDispatcher;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CommanderSkills {
    private CommanderSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        CommanderStateManager.initializeIfNeeded(player);
        // The release flag is passed here so the state manager can choose the source itself.
        Optional<String> source = CommanderStateManager.sourceForSkill(player, slot, release);
        if (source.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.commander.skill_not_selected"), true);
            return false;
        }
        // For the core slot, release only affects which source is chosen. The inherited core skill
        // always receives a press.
        boolean innerRelease = slot != SkillSlot.CORE && release;
        return SkillDispatcher.useInheritedSkill(player, source.get(), slot, innerRelease);
    }

    public static boolean useSelectedSkill(ServerPlayer player, CommanderSkillChoice choice, boolean release) {
        CommanderStateManager.initializeIfNeeded(player);
        // Non-commanders, null choices and passive choices are rejected before any lookup.
        if (!CommanderStateManager.isCommander(player) || choice == null || choice.skillSlot() == SkillSlot.PASSIVE) {
            return false;
        }

        Optional<String> source = CommanderStateManager.selectedSource(player, choice);
        if (source.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.commander.skill_not_selected"), true);
            return false;
        }

        boolean result = SkillDispatcher.useInheritedSkill(player, source.get(), choice.skillSlot(), release);
        // The state is synced to the client after every use, whatever the result.
        CommanderStateManager.syncToClient(player);
        return result;
    }
}
