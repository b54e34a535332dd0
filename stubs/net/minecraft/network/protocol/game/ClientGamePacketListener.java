// Stand-in for Minecraft's ClientGamePacketListener (not served by any registry).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
