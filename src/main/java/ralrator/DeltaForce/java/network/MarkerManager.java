/*
 * Keeps the server's markers, one per player UUID, together with each player's last accepted
 * creation time. validateRequest rebuilds an incoming request from the sender and the server
 * clock. addMarker then applies a per-player cooldown before storing the marker. tick drops
 * markers outside the 30 second lifetime, and removeMarker and clearAll reset both maps together.
 */
package ralrator.DeltaForce.java.network;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class MarkerManager {
    private static final Map<UUID, Marker> MARKERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_CREATION_TIMES = new ConcurrentHashMap<>();
    private static final long MARKER_LIFETIME_MS = 30_000L;
    private static final long CREATE_COOLDOWN_MS = 250L;
    public static final double MAX_MARKER_DISTANCE = 256.0D;

    private MarkerManager() {
    }

    /**
     * Returns false, storing nothing and leaving the timestamp alone, when the last accepted
     * marker is under 250 ms old. For example, after an acceptance at 1,000, a call at 1,200 fails
     * and one at 1,250 succeeds. An accepted marker replaces the player's previous one.
     */
    public static boolean addMarker(UUID playerId, Marker marker) {
        long now = System.currentTimeMillis();
        Long lastTime = LAST_CREATION_TIMES.get(playerId);
        if (lastTime != null && now - lastTime < CREATE_COOLDOWN_MS) {
            return false;
        }

        LAST_CREATION_TIMES.put(playerId, now);
        MARKERS.put(playerId, marker);
        return true;
    }

    /**
     * Returns empty when any check fails. Otherwise it builds a new marker whose owner and
     * createTime come from the player and the server clock; the request's values for those two
     * fields are ignored.
     */
    public static Optional<Marker> validateRequest(ServerPlayer player, Marker request) {
        if (request == null || request.type() == null || request.position() == null) {
            return Optional.empty();
        }

        BlockPos blockPos = request.position();
        // Without a precise position, the check falls back to the Vec3 that m_82512_ derives from
        // the block itself.
        Vec3 preciseRequested = request.precisePosition().orElse(Vec3.m_82512_(blockPos));
        // m_82557_ results are compared with 9.0 against the block-derived point, and with 256
        // squared (65,536.0) against the player's point. The block's height must lie within 64 of
        // the values from m_141937_ and m_151558_, and the block must pass the m_61937_ test.
        if (!isFinite(preciseRequested)
                || preciseRequested.m_82557_(Vec3.m_82512_(blockPos)) > 9.0
                || preciseRequested.m_82557_(player.m_20182_()) > MAX_MARKER_DISTANCE * MAX_MARKER_DISTANCE
                || blockPos.m_123342_() < player.m_284548_().m_141937_() - 64
                || blockPos.m_123342_() > player.m_284548_().m_151558_() + 64
                || !player.m_284548_().m_6857_().m_61937_(blockPos)) {
            return Optional.empty();
        }

        return Optional.of(new Marker(
                player.m_20148_(),
                blockPos.m_7949_(),
                request.type(),
                System.currentTimeMillis(),
                request.type() == MarkerType.ENTITY ? request.entityType() : Optional.empty(),
                request.type() == MarkerType.CONTAINER ? request.containerPos().map(BlockPos::m_7949_) : Optional.empty(),
                request.precisePosition().map(position -> new Vec3(position.f_82479_, position.f_82480_, position.f_82481_))
        ));
    }

    /**
     * Runs a bare position through the same checks by wrapping it as a POSITION marker. It returns
     * a Vec3 with the same coordinates when every check passes. It returns empty for a null
     * player, a null position or a failed check.
     */
    public static Optional<Vec3> validatePosition(ServerPlayer player, Vec3 position) {
        if (player == null || position == null) {
            return Optional.empty();
        }

        BlockPos blockPos = BlockPos.m_274446_(position);
        Marker request = new Marker(
                player.m_20148_(),
                blockPos,
                MarkerType.POSITION,
                System.currentTimeMillis(),
                Optional.empty(),
                Optional.empty(),
                Optional.of(position)
        );
        return validateRequest(player, request).flatMap(Marker::precisePosition);
    }

    private static boolean isFinite(Vec3 position) {
        return Double.isFinite(position.f_82479_)
                && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_);
    }

    /**
     * Also forgets the cooldown timestamp, so that player can create a marker again at once.
     */
    public static void removeMarker(UUID playerId) {
        MARKERS.remove(playerId);
        LAST_CREATION_TIMES.remove(playerId);
    }

    public static Collection<Marker> getAllMarkers() {
        return MARKERS.values();
    }

    /**
     * Returns true when at least one marker was removed. Unlike the client store, this also
     * removes markers whose createTime lies ahead of now.
     */
    public static boolean tick() {
        long now = System.currentTimeMillis();
        return MARKERS.entrySet().removeIf(entry -> {
            long deltaTime = now - entry.getValue().createTime();
            return deltaTime < 0 || deltaTime > MARKER_LIFETIME_MS;
        });
    }

    /**
     * Empties both maps, which also resets every player's cooldown.
     */
    public static void clearAll() {
        MARKERS.clear();
        LAST_CREATION_TIMES.clear();
    }
}
