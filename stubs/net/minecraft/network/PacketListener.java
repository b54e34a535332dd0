// Stand-in for Minecraft's PacketListener (not served by any registry).
package net.minecraft.network;

public interface PacketListener {
}
