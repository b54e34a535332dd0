/*
 * Holds the client's copy of the markers, one per owner. Each S2C_SyncMarkers packet replaces the
 * whole set, and cleanExpired prunes entries older than 30 seconds by the local clock.
 */
package ralrator.DeltaForce.java.network;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientMarkerStorage {
    private static final Map<UUID, Marker> MARKERS = new ConcurrentHashMap<>();
    private static final long MARKER_LIFETIME_MS = 30_000L;

    private ClientMarkerStorage() {
    }

    /**
     * The map is cleared first, so a null or empty collection leaves no markers. Markers with a
     * null owner are skipped, and when two share an owner the later one wins.
     */
    public static void updateMarkers(Collection<Marker> markers) {
        MARKERS.clear();
        if (markers == null) {
            return;
        }

        for (Marker marker : markers) {
            if (marker != null && marker.owner() != null) {
                MARKERS.put(marker.owner(), marker);
            }
        }
    }

    /**
     * Returns the map's live values view, so later updates and removals show through it.
     */
    public static Collection<Marker> getAllMarkers() {
        return MARKERS.values();
    }

    public static void clearAll() {
        MARKERS.clear();
    }

    /**
     * Markers created in the future are kept. That happens when the local clock is behind
     * the clock that set createTime.
     */
    public static void cleanExpired() {
        long now = System.currentTimeMillis();
        MARKERS.entrySet().removeIf(entry -> {
            // Created at 10,000 ms, a marker survives at 40,000 (delta 30,000) and is removed at
            // 40,001.
            long deltaTime = now - entry.getValue().createTime();
            return deltaTime > MARKER_LIFETIME_MS;
        });
    }
}
