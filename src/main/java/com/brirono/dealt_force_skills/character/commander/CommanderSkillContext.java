/*
 * Holds, per thread, which player and which character id a commander action is currently acting
 * as. Code called inside run can ask effectiveCharacterId for that borrowed id.
 */
package com.brirono.dealt_force_skills.character.commander;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;

public final class CommanderSkillContext {
    private static final ThreadLocal<Context> ACTIVE = new ThreadLocal<>();

    private CommanderSkillContext() {
    }

    public static <T> T run(Player player, String characterId, Supplier<T> action) {
        // The outer context is saved so that nested runs can restore it afterwards.
        Context previous = ACTIVE.get();
        ACTIVE.set(new Context(player.m_20148_(), characterId));
        try {
            return action.get();
        } finally {
            // The finally block restores the context even if the action throws. When there was no
            // outer context, the entry is removed rather than left behind.
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    public static void run(Player player, String characterId, Runnable action) {
        run(player, characterId, () -> {
            action.run();
            return null;
        });
    }

    public static Optional<String> effectiveCharacterId(Player player) {
        Context context = ACTIVE.get();
        // The result is empty when no context is set, when the player is null, or when the
        // player's UUID differs from the one stored.
        if (context == null || player == null || !context.playerId().equals(player.m_20148_())) {
            return Optional.empty();
        }
        return Optional.of(context.characterId());
    }

    private record Context(UUID playerId, String characterId) {
    }
}
