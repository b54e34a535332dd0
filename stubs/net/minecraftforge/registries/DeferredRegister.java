// Stand-in for Forge's DeferredRegister (not served by any registry).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    /**
     * Every key seen here lets RegisterEvent.postAll also fire for registries that
     * BuiltInRegistries does not list.
     */
    private static final Set<ResourceKey<? extends Registry<?>>> KNOWN_KEYS = new LinkedHashSet<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredToBus;
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        synchronized (KNOWN_KEYS) {
            KNOWN_KEYS.add(registryKey);
        }
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    static Set<ResourceKey<? extends Registry<?>>> knownKeys() {
        synchronized (KNOWN_KEYS) {
            return new LinkedHashSet<>(KNOWN_KEYS);
        }
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        RegistryObject<I> ro = new RegistryObject<>(id, registryKey);
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    public void register(IEventBus bus) {
        if (registeredToBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredToBus = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        seenRegisterEvent = true;
        Registry<T> registry = ForgeRegistry.vanilla(registryKey);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            if (value == null) {
                throw new NullPointerException("DeferredRegister supplier for " + e.getKey().getId() + " returned null");
            }
            // Writes straight into the vanilla registry and fills the object at once; Forge
            // registers through the event and updates objects afterwards.
            Registry.m_122965_(registry, e.getKey().getId(), value);
            e.getKey().set(value);
        }
    }
}
