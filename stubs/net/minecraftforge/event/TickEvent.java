// Stand-in for Forge's TickEvent (not served by any registry).
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/**
 * Keeps only phase and drops the type and side arguments, unlike Forge, whose tick events expose
 * type, side and phase as fields.
 */
public class TickEvent extends Event {
    public enum Type { PLAYER, CLIENT, SERVER }

    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Type type, LogicalSide side, Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(Type.SERVER, LogicalSide.SERVER, phase);
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(Type.CLIENT, LogicalSide.CLIENT, phase);
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(Type.PLAYER, player instanceof ServerPlayer ? LogicalSide.SERVER : LogicalSide.CLIENT, phase);
            this.player = player;
        }
    }
}
