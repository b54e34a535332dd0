// Stand-in for Minecraft's SynchedEntityData (not served by any registry).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_IDS) {
            int id;
            if (LAST_IDS.containsKey(owner)) {
                id = LAST_IDS.get(owner) + 1;
            } else {
                int parentId = 0;
                for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (LAST_IDS.containsKey(c)) {
                        parentId = LAST_IDS.get(c) + 1;
                        break;
                    }
                }
                id = parentId;
            }
            if (id > 254) {
                throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            }
            LAST_IDS.put(owner, id);
            return serializer.m_135021_(id);
        }
    }

    /**
     * Unlike Minecraft's, this skips the check that the id is at most 254.
     */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        }
        items.put(key.m_135015_(), new DataItem<>(value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.m_135015_());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data item " + key.m_135015_() + " for " + entity);
        }
        return (DataItem<T>) item;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    /**
     * Only stores the value; Minecraft's version, when the value changed, also marks it dirty and
     * notifies the entity.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        item(key).value = value;
    }

    private static final class DataItem<T> {
        private T value;

        private DataItem(T value) {
            this.value = value;
        }
    }
}
