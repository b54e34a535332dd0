package ralrator.DeltaForce.java.dfgame;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DFGame 血量池
 * 按玩家名存放，范围 0-100，100 为满血。
 */
public final class DFGameManager {
    private static final double MAX_HEALTH = 100.0;

    /** Kept in memory only; a player with no entry reads as full health. */
    private static final Map<String, Double> HEALTH = new ConcurrentHashMap<>();

    private DFGameManager() {
    }

    public static double getHealth(String playerName) {
        return HEALTH.getOrDefault(playerName, MAX_HEALTH);
    }

    /**
     * Values outside 0..100 are clamped, so a heal on a full pool stays at 100.
     */
    public static void setHealth(String playerName, double health) {
        HEALTH.put(playerName, Math.max(0.0, Math.min(MAX_HEALTH, health)));
    }
}
