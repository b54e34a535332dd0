/*
 * Routes a skill-slot press or release for this character to CatDadStateManager, creating its
 * state first; the passive slot never acts and returns false.
 */
package com.brirono.dealt_force_skills.character.catdad;

import com.brirono.dealt_force_skills.character.SkillSlot;

import net.minecraft.server.level.ServerPlayer;

public final class CatDadSkills {
    private CatDadSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        CatDadStateManager.initializeIfNeeded(player);
        return switch (slot) {
            case PASSIVE -> false;
            case ACTIVE_1 -> CatDadStateManager.useHiss(player);
            case ACTIVE_2 -> CatDadStateManager.useBlock(player);
            // On the core slot, a release toggles truck block breaking, while a press fires the
            // core skill.
            case CORE -> release ? CatDadStateManager.toggleTruckBreakBlocks(player) : CatDadStateManager.useCore(player);
        };
    }
}
