// Stand-in for Forge's ForgeRegistry: a view over the vanilla registry storage (not served by any registry).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no entries of its own; every call reads the vanilla registry for its key.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> vanilla(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        if (registry == null) {
            throw new IllegalStateException("No registry " + key.m_135782_() + " in BuiltInRegistries");
        }
        return registry;
    }

    public Registry<V> vanilla() {
        return vanilla(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public V getValue(ResourceLocation id) {
        return vanilla().m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla().m_7981_(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return vanilla().m_7804_(id);
    }

    @Override
    public Collection<V> getValues() {
        // Copies the entries on each call, so the result does not follow later registrations.
        Collection<V> values = new ArrayList<>();
        vanilla().forEach(values::add);
        return Collections.unmodifiableCollection(values);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return vanilla().m_6566_();
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
