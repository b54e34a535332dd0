package com.brirono.dealt_force_skills.skill;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * A kit skill with a held tool: the first press takes the tool out, the next one uses it and puts
 * it away once it acted; the alternate press puts it away.
 */
public final class KitToolSkill {
    private KitToolSkill() {
    }

    public static <E extends Enum<E>> boolean use(ServerPlayer player, String name, E held, E tool, E none, boolean release,
                                                  BooleanSupplier action) {
        if (release || held != tool) {
            KitState.setTool(player, name, release ? none : tool, none);
            return !release || held != none;
        }
        boolean acted = action.getAsBoolean();
        if (acted) {
            KitState.setTool(player, name, none, none);
        }
        return acted;
    }
}
