package com.brirono.dealt_force_skills.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Where the HVK work blocks may stand.
 */
public final class HvkWorkBlockSupport {
    private HvkWorkBlockSupport() {
    }

    /**
     * The constructor keeps items, so it is refused inside the Asara arena dimensions, whose
     * instances are torn down and rebuilt.
     */
    public static boolean shouldPreventConstructorPlacement(Level level, BlockPos pos, Player player) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        if (!"dealt_force_skills".equals(dimension.m_135827_())
                || !dimension.m_135815_().startsWith("hvk_asara_arena_")) {
            return false;
        }
        if (player != null && !level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.hvk_constructor.placement_denied"), true);
        }
        return true;
    }
}
