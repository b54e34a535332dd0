// Stand-in for Minecraft's RegistryAccess (not served by any registry).
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.Structures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> dynamic = new ConcurrentHashMap<>();

    /** The worldgen registries hold the vanilla data pack's structures, and the damage types of the data packs. */
    public RegistryAccess() {
        Structures.bootstrap(m_175515_(Registries.f_256944_));
        DamageTypes.bootstrap(m_175515_(Registries.f_268580_));
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> builtIn = BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
        if (builtIn != null) {
            return (Registry<E>) builtIn;
        }
        return (Registry<E>) dynamic.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<E>>) k));
    }
}
