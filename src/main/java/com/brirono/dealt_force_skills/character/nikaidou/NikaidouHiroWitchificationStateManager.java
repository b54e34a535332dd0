/*
 * Gives Nikaidou Hiro's witchification a single CORE skill. A normal press calls the shared
 * ritualSword routine under this kit's own name, so cooldown and tool are kept apart from the base
 * kit. The release press puts away whatever tool is held, with no cooldown. Every other slot is
 * refused.
 */
package com.brirono.dealt_force_skills.character.nikaidou;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Nikaidou Hiro's witchification: her core casts the core state with the ritual sword out; the
 * sneak press puts the sword away.
 */
public final class NikaidouHiroWitchificationStateManager {
    private static final String ID = "dealt_force_skills:special/nikaidou_hiro_witchification";
    private static final String NAME = "nikaidou_hiro_witchification";

    private NikaidouHiroWitchificationStateManager() {
    }

    public static boolean isNikaidouHiroWitchification(Player player) {
        return KitState.is(player, ID);
    }

    public static NikaidouHiroTool equippedTool(Player player) {
        return KitState.tool(player, NAME, NikaidouHiroTool.values(), NikaidouHiroTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        if (slot != SkillSlot.CORE) {
            return false;
        }
        // On release, the press counts as used only if a tool is actually held. Otherwise the
        // shared ritual sword routine runs with the witch cast sound.
        boolean used = release
                ? equippedTool(player) != NikaidouHiroTool.NONE
                : NikaidouHiroStateManager.ritualSword(player, NAME, ModSounds.NIKAIDOU_WITCH_CORE_CAST.get());
        // Only a release that found a tool clears it to NONE; a normal press already set the sword
        // inside ritualSword.
        if (release && used) {
            KitState.setTool(player, NAME, NikaidouHiroTool.NONE, NikaidouHiroTool.NONE);
        }
        KitState.syncCooldowns(player, NAME, new CompoundTag());
        return used;
    }
}
