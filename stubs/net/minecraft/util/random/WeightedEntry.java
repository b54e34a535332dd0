// Stand-in for Minecraft's WeightedEntry (not served by any registry).
package net.minecraft.util.random;

public interface WeightedEntry {
    int getWeight();
}
