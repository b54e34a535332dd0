/*
 * Reads on/off switches for the special work blocks from the mod config and turns an off switch
 * into a refusal. Callers pass the flag from one of the is...Enabled getters into
 * shouldPreventPlacement or denyUse. Both return true to block the action and, on the server, tell
 * the player why.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.config.DealtForceConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;

/**
 * Which special work blocks are switched on: "special_work_blocks." plus the block id in
 * dealtforce.toml, 1 on (the default) and 0 off. A block that is off can be neither placed nor used.
 */
public final class SpecialWorkBlockConfig {
    private SpecialWorkBlockConfig() {
    }

    public static boolean isHvkAsaraArenaEnabled() {
        return enabled("hvk_asara_arena");
    }

    public static boolean isHvkEnchantInfusionEnabled() {
        return enabled("hvk_enchant_infusion");
    }

    public static boolean isHvkClonePrototypeEnabled() {
        return enabled("hvk_clone_prototype");
    }

    public static boolean isHvkConstructorEnabled() {
        return enabled("hvk_advanced_standard_template_constructor");
    }

    public static boolean shouldPreventPlacement(BlockPlaceContext context, boolean enabled) {
        if (enabled) return false;
        // The message is sent only from the server; the client side still refuses, but without a
        // message.
        if (!context.m_43725_().f_46443_) tellDisabled(context.m_43723_());
        return true;
    }

    public static boolean denyUse(Level level, Player player, boolean enabled) {
        if (enabled) return false;
        if (!level.f_46443_) tellDisabled(player);
        return true;
    }

    private static boolean enabled(String id) {
        // Any non-zero value counts as on, and a missing key reads as 1.
        return DealtForceConfig.intValue("special_work_blocks." + id, 1) != 0;
    }

    private static void tellDisabled(Player player) {
        if (player != null) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.special_work_block.disabled"), true);
        }
    }
}
