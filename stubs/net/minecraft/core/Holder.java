// Stand-in for Minecraft's Holder (not served by any registry).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    T m_203334_();

    default Optional<ResourceKey<T>> m_203543_() {
        return Optional.empty();
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }

    /**
     * Equal by key and value as a record; Minecraft's Reference uses identity.
     */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }
    }
}
