// Stand-in for Minecraft's EntityDataAccessor (not served by any registry).
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    /**
     * The serializer argument is dropped; Minecraft's accessor keeps it.
     */
    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    public int m_135015_() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> a && id == a.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
