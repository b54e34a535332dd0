// Stand-in for Forge's RegistryObject (not served by any registry).
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<? super T>> registryKey) {
        this.name = name;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // The value comes only from DeferredRegister's set call, never from a registry lookup as
        // in Forge.
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        return value != null;
    }
}
