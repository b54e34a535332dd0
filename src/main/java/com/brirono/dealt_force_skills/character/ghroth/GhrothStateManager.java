package com.brirono.dealt_force_skills.character.ghroth;

import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.world.entity.player.Player;

/**
 * Ghroth, the boss whom the Accelerated Troops take for one of their own.
 */
public final class GhrothStateManager {
    private GhrothStateManager() {
    }

    public static boolean isGhroth(Player player) {
        return KitState.is(player, "dealt_force_skills:boss/ghroth");
    }
}
