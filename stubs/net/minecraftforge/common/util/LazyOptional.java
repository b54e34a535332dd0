// Stand-in for Forge's LazyOptional (not served by any registry).
package net.minecraftforge.common.util;

import java.util.function.Supplier;

/**
 * Offers only empty() and isPresent(), unlike Forge.
 */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public boolean isPresent() {
        return supplier != null && supplier.get() != null;
    }
}
