// Stand-in for Forge's RegisterEvent (not served by any registry).
package net.minecraftforge.registries;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Carries only the registry key and has no register methods, so listeners write to the registry
 * themselves.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    // Host hook: one RegisterEvent per registry (blocks, items, then the others), each posted to every mod bus.
    public static void postAll(List<IEventBus> modBuses) {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>();
        keys.add(Registries.f_256747_);
        keys.add(Registries.f_256913_);
        for (Registry<?> registry : BuiltInRegistries.f_257047_) {
            keys.add(registry.m_123023_());
        }
        keys.addAll(DeferredRegister.knownKeys());
        for (ResourceKey<? extends Registry<?>> key : keys) {
            for (IEventBus bus : modBuses) {
                bus.post(new RegisterEvent(key));
            }
        }
    }
}
