/*
 * Lets a server player put out their own fire by holding, with both hands empty, for a sustained
 * stretch of game time. `signal` starts or refreshes a per-player `HoldState` in the shared
 * `HOLDING` map, keyed by UUID. At the end of each player tick, `tick` checks that state. It drops
 * the hold if the conditions fail or signals stopped for over 20 ticks, clears the fire once 60
 * ticks have passed, and otherwise updates an action-bar percentage. Logging out discards the
 * player's entry.
 */
package com.brirono.dealt_force_skills.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class EmptyHandExtinguishHandler {
    /**
     * Hold length needed to extinguish; together with the 5-tick progress step it gives shown
     * percentages of 0, 8, 16, 25 and so on.
     */
    private static final long REQUIRED_TICKS = 60L;
    private static final long MAX_SIGNAL_GAP_TICKS = 20L;
    private static final long PROGRESS_INTERVAL_TICKS = 5L;
    private static final Map<UUID, HoldState> HOLDING = new HashMap<>();

    private EmptyHandExtinguishHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        HOLDING.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            tick(player);
        }
    }

    public static void signal(ServerPlayer player, boolean holding) {
        if (!holding || !canExtinguish(player)) {
            // The action bar is cleared only when a hold was actually in progress, so repeated
            // release signals send nothing.
            if (HOLDING.remove(player.m_20148_()) != null) {
                player.m_5661_(Component.m_237119_(), true);
            }
            return;
        }

        long now = player.m_9236_().m_46467_();
        HoldState state = HOLDING.get(player.m_20148_());
        // A new hold starts when none exists, game time went backwards, or signals lapsed; e.g.
        // last signal at 100 restarts at 121 but only refreshes at 120.
        if (state == null || now < state.lastSignalTick || now - state.lastSignalTick > MAX_SIGNAL_GAP_TICKS) {
            HOLDING.put(player.m_20148_(), new HoldState(now, now));
            showProgress(player, 0L);
            return;
        }
        state.lastSignalTick = now;
    }

    public static void tick(ServerPlayer player) {
        HoldState state = HOLDING.get(player.m_20148_());
        if (state == null) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        if (!canExtinguish(player) || now - state.lastSignalTick > MAX_SIGNAL_GAP_TICKS) {
            HOLDING.remove(player.m_20148_());
            player.m_5661_(Component.m_237119_(), true);
            return;
        }

        // Clamped because a backwards time jump still passes the gap check above and could make
        // elapsed negative.
        long elapsed = Math.max(0L, now - state.startedTick);
        if (elapsed >= REQUIRED_TICKS) {
            player.m_20095_();
            HOLDING.remove(player.m_20148_());
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.empty_hand_extinguish.complete"), true);
        } else if (elapsed % PROGRESS_INTERVAL_TICKS == 0L) {
            showProgress(player, elapsed);
        }
    }

    private static void showProgress(ServerPlayer player, long elapsed) {
        int percent = (int) Math.min(100L, elapsed * 100L / REQUIRED_TICKS);
        player.m_5661_(Component.m_237110_("message.dealt_force_skills.empty_hand_extinguish.progress", percent), true);
    }

    /**
     * All four must hold: alive, burning, and both main and off hand empty.
     */
    private static boolean canExtinguish(ServerPlayer player) {
        return player.m_6084_()
                && player.m_6060_()
                && player.m_21205_().m_41619_()
                && player.m_21206_().m_41619_();
    }

    private static final class HoldState {
        private final long startedTick;
        private long lastSignalTick;

        private HoldState(long startedTick, long lastSignalTick) {
            this.startedTick = startedTick;
            this.lastSignalTick = lastSignalTick;
        }
    }
}
