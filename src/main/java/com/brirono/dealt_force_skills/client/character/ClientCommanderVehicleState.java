/*
 * Keeps a client-side map from entity id to that entity's UUID and an expiry tick, filled and
 * cleared by sync. isCommanderVehicle reports an entity only while its entry exists, its UUID
 * still matches and the current world tick has not passed the expiry. A marking therefore lasts
 * only while sync keeps refreshing it. reset empties the map.
 */
package com.brirono.dealt_force_skills.client.character;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public final class ClientCommanderVehicleState {
    /**
     * A lookup at exactly expiresAt still passes, so a sync at tick 1000 stays valid through tick
     * 1060.
     */
    private static final long EXPIRY_TICKS = 60L;
    private static final Map<Integer, Entry> ACTIVE_VEHICLES = new HashMap<>();

    private ClientCommanderVehicleState() {
    }

    /**
     * Either an inactive sync or a missing f_91073_ drops the id. Otherwise the entry is
     * overwritten with an expiry counted from the current tick.
     */
    public static void sync(int entityId, UUID entityUuid, boolean active) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!active || minecraft.f_91073_ == null) {
            ACTIVE_VEHICLES.remove(entityId);
            return;
        }
        ACTIVE_VEHICLES.put(entityId, new Entry(entityUuid, minecraft.f_91073_.m_46467_() + EXPIRY_TICKS));
    }

    public static boolean isCommanderVehicle(Entity entity) {
        if (entity == null) {
            return false;
        }
        Entry entry = ACTIVE_VEHICLES.get(entity.m_19879_());
        // Checking the UUID as well means another entity that later holds the same id is not
        // reported.
        if (entry == null || !entry.entityUuid().equals(entity.m_20148_())) {
            return false;
        }
        // Entries that were not refreshed by a sync in time are dropped lazily
        if (entity.m_9236_().m_46467_() > entry.expiresAt()) {
            // With expiresAt 1060, tick 1061 removes the entry here and returns false.
            ACTIVE_VEHICLES.remove(entity.m_19879_());
            return false;
        }
        return true;
    }

    public static void reset() {
        ACTIVE_VEHICLES.clear();
    }

    private record Entry(UUID entityUuid, long expiresAt) {
    }
}
