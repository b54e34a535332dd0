/*
 * Runs Nikaidou Hiro's skills, which hold out either the hot iron or the ritual sword as the tool
 * stored in her kit data. ACTIVE_1 swaps the iron in or out with no cooldown. ACTIVE_2 and CORE go
 * through buff, which applies its effect only after its cooldown passes. ritualSword is also
 * called by the witchification class with its own name and sound, so its cooldown and tool are
 * stored under that kit instead.
 */
package com.brirono.dealt_force_skills.character.nikaidou;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Nikaidou Hiro's kit: the first skill takes the hot iron out or puts it away, the second gives
 * her the correction, and the core gives her the core state with the ritual sword in hand.
 */
public final class NikaidouHiroStateManager {
    private static final String ID = "dealt_force_skills:special/nikaidou_hiro";
    private static final String NAME = "nikaidou_hiro";

    private NikaidouHiroStateManager() {
    }

    public static boolean isNikaidouHiro(Player player) {
        return KitState.is(player, ID);
    }

    public static NikaidouHiroTool equippedTool(Player player) {
        return KitState.tool(player, NAME, NikaidouHiroTool.values(), NikaidouHiroTool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            case ACTIVE_1 -> {
                // If the hot iron is held, the tool becomes NONE; in every other case, including
                // holding the ritual sword, it becomes HOT_IRON. The result of the press is the
                // toggle sound's result.
                KitState.setTool(player, NAME, equippedTool(player) == NikaidouHiroTool.HOT_IRON ? NikaidouHiroTool.NONE : NikaidouHiroTool.HOT_IRON,
                        NikaidouHiroTool.NONE);
                yield KitState.sound(player, ModSounds.NIKAIDOU_HOT_IRON_TOGGLE.get());
            }
            // The correction lasts 100 ticks on a 400 cooldown. The start sound plays only if buff
            // succeeded.
            case ACTIVE_2 -> buff(player, NAME, "ACTIVE_2", 400, ModEffects.NIKAIDOU_CORRECTION.get(), 100)
                    && KitState.sound(player, ModSounds.NIKAIDOU_CORRECTION_START.get());
            case CORE -> ritualSword(player, NAME, ModSounds.NIKAIDOU_CORE_START.get());
            case PASSIVE -> false;
        };
        // Only cooldowns are synced, with an empty extra tag.
        KitState.syncCooldowns(player, NAME, new CompoundTag());
        return used;
    }

    /**
     * Checks the cooldown under the given kit name and slot key, and only then adds the effect at
     * amplifier 0 with particles and icon shown. The result is false if either step fails.
     */
    static boolean buff(ServerPlayer player, String name, String slot, int cooldown, MobEffect effect, int ticks) {
        return KitState.cooldown(player, name, slot, cooldown) && player.m_7292_(new MobEffectInstance(effect, ticks, 0, false, true, true));
    }

    /** The core: 20 seconds of NIKAIDOU_CORE with the ritual sword out. */
    static boolean ritualSword(ServerPlayer player, String name, net.minecraft.sounds.SoundEvent sound) {
        // The CORE key has a 1200 cooldown, and 400 ticks is the 20 seconds of the core state.
        // Failing either step leaves the held tool as it was.
        if (!buff(player, name, "CORE", 1200, ModEffects.NIKAIDOU_CORE.get(), 400)) {
            return false;
        }
        // The sword replaces whatever tool was held under the given kit name.
        KitState.setTool(player, name, NikaidouHiroTool.RITUAL_SWORD, NikaidouHiroTool.NONE);
        return KitState.sound(player, sound);
    }
}
