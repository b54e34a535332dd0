// Stand-in for Minecraft's Stat (not served by any registry).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
