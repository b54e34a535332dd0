// Stand-in for Minecraft's StringRepresentable (not served by any registry).
package net.minecraft.util;

public interface StringRepresentable {
}
