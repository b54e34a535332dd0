/*
 * Grants the Undead's invisibility on ACTIVE_1 behind a 600-tick cooldown. Every other slot
 * returns false without touching the cooldown.
 */
package com.brirono.dealt_force_skills.character.undead;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * The Undead's true invisibility: 10 seconds unseen, and of UNDEAD_TRUE_INVISIBILITY, which
 * the commander's reveals pass over.
 */
public final class UndeadStateManager {
    private static final String NAME = "undead";

    private UndeadStateManager() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        if (slot != SkillSlot.ACTIVE_1 || !KitState.cooldown(player, NAME, "ACTIVE_1", 600)) {
            return false;
        }
        // Both effects last 200 ticks (10 s) with particles hidden; only the true invisibility
        // shows an icon.
        player.m_7292_(new MobEffectInstance(ModEffects.UNDEAD_TRUE_INVISIBILITY.get(), 200, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 200, 0, false, false, false));
        // Cooldowns are synced only on success; the early return sends nothing.
        KitState.syncCooldowns(player, NAME, new CompoundTag());
        return true;
    }
}
