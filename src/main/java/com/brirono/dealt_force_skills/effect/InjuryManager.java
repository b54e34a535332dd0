/*
 * Maps each injury type to one vanilla status effect. applyForced puts a single injury on a server
 * player for a fixed time, and clearAll removes the effect of every injury type while leaving the
 * player's other effects alone.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * 伤势：流血、骨折、疼痛，各由一个原版效果表示。
 */
public final class InjuryManager {
    /**
     * Shared by every injury type; 200 ticks is ten seconds at the standard 20 ticks per second.
     */
    private static final int DURATION_TICKS = 200;

    private InjuryManager() {
    }

    public enum Type {
        BLEEDING(MobEffects.f_19614_),
        FRACTURE(MobEffects.f_19597_),
        PAIN(MobEffects.f_19613_);

        private final MobEffect effect;

        Type(MobEffect effect) {
            this.effect = effect;
        }
    }

    /**
     * Applies the injury at once, with no chance roll, refreshing it to the full duration.
     */
    public static void applyForced(ServerPlayer player, Type type) {
        // Level 0, not ambient, with particles and icon shown.
        player.m_7292_(new MobEffectInstance(type.effect, DURATION_TICKS, 0, false, true, true));
    }

    public static void clearAll(ServerPlayer player) {
        for (Type type : Type.values()) player.m_21195_(type.effect);
    }
}
