/*
 * Keeps the last arena status from the server in static fields. update overwrites all three, and
 * before any update the getters give inactive, 0 and an empty list.
 */
package com.brirono.dealt_force_skills.client;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * The last arena status the server sent, read by HvkAsaraArenaHudOverlay.
 */
public final class ClientHvkAsaraArenaState {
    private static boolean active;
    private static int remaining;
    private static List<BlockPos> positions = List.of();

    private ClientHvkAsaraArenaState() {
    }

    public static void update(boolean active, int remaining, List<BlockPos> positions) {
        ClientHvkAsaraArenaState.active = active;
        ClientHvkAsaraArenaState.remaining = remaining;
        // The stored list is an unmodifiable copy, so later edits to the caller's list don't show
        // here. A null list or a null element throws.
        ClientHvkAsaraArenaState.positions = List.copyOf(positions);
    }

    public static boolean active() {
        return active;
    }

    public static int remaining() {
        return remaining;
    }

    public static List<BlockPos> positions() {
        return positions;
    }
}
