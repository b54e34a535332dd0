// Stand-in for Minecraft's WeightedRandomList (not served by any registry).
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public class WeightedRandomList<E extends WeightedEntry> {
    private final List<E> items;
    private final int totalWeight;

    private WeightedRandomList(List<E> items) {
        this.items = List.copyOf(items);
        // Summed as int with no check, whereas the game's list rejects a total above
        // Integer.MAX_VALUE.
        this.totalWeight = this.items.stream().mapToInt(WeightedEntry::getWeight).sum();
    }

    public static <E extends WeightedEntry> WeightedRandomList<E> m_146329_() {
        return new WeightedRandomList<>(List.of());
    }

    public static <E extends WeightedEntry> WeightedRandomList<E> create(List<E> items) {
        return new WeightedRandomList<>(items);
    }

    public boolean m_146337_() {
        return items.isEmpty();
    }

    /** An entry drawn with a chance of its weight out of the total. */
    public Optional<E> m_216829_(RandomSource random) {
        if (totalWeight == 0) {
            return Optional.empty();
        }
        int roll = random.m_188503_(totalWeight);
        for (E item : items) {
            roll -= item.getWeight();
            if (roll < 0) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }
}
