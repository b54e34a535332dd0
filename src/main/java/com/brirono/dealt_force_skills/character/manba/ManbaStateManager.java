/*
 * Toggles Manba's flashlight with ACTIVE_2. The on or off state is one boolean in his kit data.
 * Only switching on is gated by a 100 cooldown, and it also blinds the hostile he is looking at.
 * Every accepted press updates the held-tool visual and the HUD.
 */
package com.brirono.dealt_force_skills.character.manba;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.HeldToolVisualSync;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Manba's flashlight: the second skill switches it on, blinding the hostile he shines it at
 * (within 16 blocks), or off again.
 */
public final class ManbaStateManager {
    private static final String ID = "dealt_force_skills:special/manba";
    private static final String NAME = "manba";

    private ManbaStateManager() {
    }

    public static boolean isManba(Player player) {
        return KitState.is(player, ID);
    }

    public static boolean isFlashlightActive(Player player) {
        // A missing key reads as false, so the flashlight starts off.
        return KitState.data(player, NAME).m_128471_("Flashlight");
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        if (slot != SkillSlot.ACTIVE_2) {
            return false;
        }
        // The new state is the opposite of the stored one. Only turning on checks the cooldown, so
        // switching off is never refused.
        boolean on = !isFlashlightActive(player);
        if (on && !KitState.cooldown(player, NAME, "ACTIVE_2", 100)) {
            return false;
        }
        // The flag is written only after the cooldown check, so a refused press leaves the
        // flashlight off.
        KitState.data(player, NAME).m_128379_("Flashlight", on);
        LivingEntity target = on ? KitState.lookHostile(player, 16.0D) : null;
        if (target != null) {
            // Blindness for 60 ticks at amplifier 0, with particles and icon shown, credited to
            // the player.
            target.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, true, true), player);
            KitState.sound(player, ModSounds.MANBA_FLASHLIGHT_BLIND.get());
        }
        HeldToolVisualSync.sync(player);
        CompoundTag hud = new CompoundTag();
        // The Status key is set only while the light is on; turning it off sends a tag without it.
        if (on) {
            hud.m_128359_("Status", "hud.dealt_force_skills.manba.flashlight");
        }
        KitState.syncCooldowns(player, NAME, hud);
        // Every path that gets this far, turning on or off, counts as used.
        return true;
    }
}
