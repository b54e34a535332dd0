// Stand-in for Forge's NetworkHooks (not served by any registry).
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        int id = entity.m_19879_();
        // Writes just the entity id and handles nothing, unlike Forge's packet carrying full spawn
        // data.
        return new Packet<>() {
            @Override
            public void m_5779_(FriendlyByteBuf buf) {
                buf.m_130130_(id);
            }

            @Override
            public void m_5797_(ClientGamePacketListener listener) {
            }
        };
    }
}
