// Stand-in for Minecraft's WeightedRandomList (not served by any registry).
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public class WeightedRandomList<E> {
    private final List<E> items;

    private WeightedRandomList(List<E> items) {
        this.items = List.copyOf(items);
    }

    public static <E> WeightedRandomList<E> m_146329_() {
        return new WeightedRandomList<>(List.of());
    }

    public boolean m_146337_() {
        return items.isEmpty();
    }

    public Optional<E> m_216829_(RandomSource random) {
        return items.isEmpty() ? Optional.empty() : Optional.of(items.get(random.m_188503_(items.size())));
    }
}
