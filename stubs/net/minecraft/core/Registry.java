// Stand-in for Minecraft's Registry (not served by any registry).
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    /**
     * Registering never fails here: a repeated id replaces the old entry and nothing freezes,
     * whereas Minecraft's registries reject writes once frozen.
     */
    public synchronized <E extends T> E register(ResourceLocation id, E value) {
        T old = byId.put(id, value);
        if (old != null) {
            byValue.remove(old);
        }
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    public ResourceLocation m_7981_(T value) {
        return value == null ? null : byValue.get(value);
    }

    public T m_7745_(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(m_7745_(id));
    }

    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(key, e.getKey()), e.getValue()));
        }
        return entries;
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> id) {
        T value = m_7745_(id.m_135782_());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + id);
        }
        return new Holder.Reference<>(id, value);
    }

    /**
     * Always gives a keyless direct holder; Minecraft's registry gives the registered reference,
     * with its key, for a value it holds.
     */
    public Holder<T> m_263177_(T value) {
        return Holder.m_205709_(value);
    }

    public Stream<T> m_123024_() {
        return byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return List.copyOf(byId.values()).iterator();
    }
}
