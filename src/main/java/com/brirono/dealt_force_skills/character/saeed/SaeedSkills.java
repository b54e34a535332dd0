/*
 * Routes a skill-slot activation to SaeedStateManager after making sure its per-player state
 * exists. While the core boost is active, the core slot marks a command point, or clears it when
 * alternate is set; otherwise it triggers useCore. The passive slot is never activated and returns
 * false.
 */
package com.brirono.dealt_force_skills.character.saeed;

import com.brirono.dealt_force_skills.character.SkillSlot;

import net.minecraft.server.level.ServerPlayer;

public final class SaeedSkills {
    private SaeedSkills() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean alternate) {
        SaeedStateManager.initializeIfNeeded(player);
        if (SaeedStateManager.isCoreBoostActive(player)) {
            return switch (slot) {
                case ACTIVE_1 -> SaeedStateManager.useRoll(player);
                case ACTIVE_2 -> SaeedStateManager.useFireArrow(player, alternate);
                case CORE -> alternate ? SaeedStateManager.clearCommandPoint(player) : SaeedStateManager.markCommandPoint(player);
                case PASSIVE -> false;
            };
        }
        return switch (slot) {
            case ACTIVE_1 -> SaeedStateManager.useRoll(player);
            case ACTIVE_2 -> SaeedStateManager.useFireArrow(player, alternate);
            case CORE -> SaeedStateManager.useCore(player);
            case PASSIVE -> false;
        };
    }
}
