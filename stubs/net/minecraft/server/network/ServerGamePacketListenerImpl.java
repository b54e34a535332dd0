// Stand-in for Minecraft's ServerGamePacketListenerImpl (not served by any registry).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public void m_9829_(Packet<?> packet) {
    }
}
