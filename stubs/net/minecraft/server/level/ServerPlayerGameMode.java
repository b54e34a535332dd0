// Stand-in for Minecraft's ServerPlayerGameMode (not served by any registry).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    /**
     * Unlike the game's, keeps no previous mode.
     */
    public boolean m_143473_(GameType type) {
        if (type == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = type;
        return true;
    }
}
