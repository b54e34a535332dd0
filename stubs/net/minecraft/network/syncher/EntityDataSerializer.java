// Stand-in for Minecraft's EntityDataSerializer (not served by any registry).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
