package com.brirono.dealt_force_skills.character.gambler;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * The gambler's target lock: the first skill locks the hostile he looks at (within 48 blocks), whom
 * his HUD then labels through walls (ClientGamblerTargetingState); the sneak press lets go.
 */
public final class GamblerStateManager {
    private static final String NAME = "gambler";

    private GamblerStateManager() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        if (slot != SkillSlot.ACTIVE_1) {
            return false;
        }
        CompoundTag data = KitState.data(player, NAME);
        LivingEntity target = release ? null : KitState.lookHostile(player, 48.0D);
        if (!release && (target == null || !KitState.cooldown(player, NAME, "ACTIVE_1", 100))) {
            return false;
        }
        data.m_128405_("Target", target == null ? -1 : target.m_19879_());
        CompoundTag hud = new CompoundTag();
        hud.m_128405_("Target", data.m_128451_("Target"));
        KitState.syncCooldowns(player, NAME, hud);
        return true;
    }
}
