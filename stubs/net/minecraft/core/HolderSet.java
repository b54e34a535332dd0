// Stand-in for Minecraft's HolderSet (not served by any registry).
package net.minecraft.core;

public interface HolderSet<T> {
    boolean m_203333_(Holder<T> holder);
}
