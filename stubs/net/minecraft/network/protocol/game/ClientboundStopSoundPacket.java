// Stand-in for Minecraft's ClientboundStopSoundPacket (not served by any registry).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(source == null ? 0 : source.ordinal() + 1);
        buf.writeBoolean(name != null);
        if (name != null) {
            buf.m_130085_(name);
        }
    }

    /**
     * Empty here; Minecraft's packet instead passes itself to the listener's stop-sound handler.
     */
    @Override
    public void m_5797_(ClientGamePacketListener listener) {
    }
}
