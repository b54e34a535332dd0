package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.block.HvkAsaraArenaBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** 阿萨拉竞技场方块的服务端配置和启动请求。 */
public record C2S_ConfigureHvkAsaraArena(BlockPos pos, String structureId, long modifierMask, boolean start) {
    /**
     * Client-to-server request that sets an arena block's structure id and a 64-bit modifier mask,
     * and can also start it. On the main thread, the server passes the values and the sender to
     * HvkAsaraArenaBlockEntity.configure when that block entity exists at the position.
     */
    public static void encode(C2S_ConfigureHvkAsaraArena msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130072_(msg.structureId, 256);
        // The mask travels as a full long, so all 64 bits reach the server unchanged; the meaning
        // of each bit is defined by the arena block entity.
        buf.writeLong(msg.modifierMask);
        buf.writeBoolean(msg.start);
    }

    public static C2S_ConfigureHvkAsaraArena decode(FriendlyByteBuf buf) {
        // Reads follow the write order: position, structure id of up to 256 characters, mask, then
        // the start flag.
        return new C2S_ConfigureHvkAsaraArena(buf.m_130135_(), buf.m_130136_(256), buf.readLong(), buf.readBoolean());
    }

    public static void handle(C2S_ConfigureHvkAsaraArena msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }
            // Requests aimed at a position without an arena block entity are ignored.
            if (player.m_9236_().m_7702_(msg.pos) instanceof HvkAsaraArenaBlockEntity arena) {
                arena.configure(player, msg.structureId, msg.modifierMask, msg.start);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
