package com.brirono.dealt_force_skills.advancement;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's achievements, kept in the player's persistent data under
 * "dealt_force_skills.achievements" (one flag per id). A newly earned one is announced to the
 * player.
 */
public final class DfsAchievements {
    private static final String KEY = "dealt_force_skills.achievements";
    private static final String ULURU_FIRE_FIELD = "uluru_fire_field";
    /** Living targets one Uluru fire field must hold at once. */
    private static final int ULURU_FIRE_FIELD_TARGETS = 5;
    private static final List<String> ALL = List.of(ULURU_FIRE_FIELD);

    private DfsAchievements() {
    }

    public static void awardAll(ServerPlayer player) {
        for (String id : ALL) {
            award(player, id);
        }
    }

    public static void recordUluruFireFieldTargets(ServerPlayer player, int targets) {
        if (targets >= ULURU_FIRE_FIELD_TARGETS) {
            award(player, ULURU_FIRE_FIELD);
        }
    }

    private static void award(ServerPlayer player, String id) {
        CompoundTag achievements = player.getPersistentData().m_128469_(KEY);
        if (achievements.m_128471_(id)) {
            return;
        }
        achievements.m_128379_(id, true);
        player.getPersistentData().m_128365_(KEY, achievements);
        player.m_5661_(Component.m_237110_("message.dealt_force_skills.achievement",
                Component.m_237115_("achievement.dealt_force_skills." + id)), false);
    }
}
