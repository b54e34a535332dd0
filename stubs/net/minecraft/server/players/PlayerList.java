// Stand-in for Minecraft's PlayerList (not served by any registry).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
    }

    /**
     * Takes no connection and sends no login packets, unlike the game's method.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_8834_(player);
    }

    public void m_11286_(ServerPlayer player) {
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : new ArrayList<>(players)) {
            player.m_240418_(message, overlay);
        }
    }
}
