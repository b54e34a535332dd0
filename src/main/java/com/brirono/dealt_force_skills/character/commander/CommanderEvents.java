package com.brirono.dealt_force_skills.character.commander;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the commander's clocks: the per-player state (survival points, gene regeneration,
 * attributes) and the server-wide supports (zones, impacts, radiation, client sync).
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class CommanderEvents {
    private CommanderEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            CommanderStateManager.tick(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            CommanderSupportManager.tickServer(event.getServer());
        }
    }
}
