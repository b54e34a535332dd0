// Stand-in for Minecraft's ClientPacketListener (not served by any registry).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    /**
     * Filled only by addPlayer here; Minecraft fills it from player-info packets.
     */
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public ClientPacketListener(GameProfile localGameProfile) {
        addPlayer(localGameProfile);
    }

    public PlayerInfo m_104949_(UUID id) {
        return playerInfoMap.get(id);
    }

    public PlayerInfo addPlayer(GameProfile profile) {
        return playerInfoMap.computeIfAbsent(profile.getId(), id -> new PlayerInfo(profile));
    }
}
