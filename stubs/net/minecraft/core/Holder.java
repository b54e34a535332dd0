// Stand-in for Minecraft's Holder (not served by any registry).
package net.minecraft.core;

public interface Holder<T> {
    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    T m_203334_();

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }
}
