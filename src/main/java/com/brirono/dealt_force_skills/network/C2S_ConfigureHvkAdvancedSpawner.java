package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.block.HvkAdvancedSpawnerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** 刷怪笼控制台配置。 */
public record C2S_ConfigureHvkAdvancedSpawner(
        BlockPos pos,
        String entityId,
        int spawnInterval,
        int spawnCount,
        int livingLimit,
        int totalLimit,
        int randomRange,
        int activityRange
) {
    /**
     * Sends the spawner console's settings as a position, an entity id string of up to 1024
     * characters, then six ints in a fixed order. On the server, the values reach
     * HvkAdvancedSpawnerBlockEntity.configure together with the sender, but only when the block at
     * that position is such a spawner.
     */
    public static void encode(C2S_ConfigureHvkAdvancedSpawner msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130072_(msg.entityId, 1024);
        // The six ints are raw four-byte values, read back in the same order: interval, count,
        // living limit, total limit, random range, activity range.
        buf.writeInt(msg.spawnInterval);
        buf.writeInt(msg.spawnCount);
        buf.writeInt(msg.livingLimit);
        buf.writeInt(msg.totalLimit);
        buf.writeInt(msg.randomRange);
        buf.writeInt(msg.activityRange);
    }

    public static C2S_ConfigureHvkAdvancedSpawner decode(FriendlyByteBuf buf) {
        // Constructor argument order follows the write order in encode, so reordering either side
        // silently swaps fields.
        return new C2S_ConfigureHvkAdvancedSpawner(
                buf.m_130135_(),
                buf.m_130136_(1024),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt()
        );
    }

    public static void handle(C2S_ConfigureHvkAdvancedSpawner msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender there is no level to look the position up in, so the request is
            // dropped.
            if (player == null) {
                return;
            }
            // If the block entity at pos is of any other type, or missing, nothing is configured
            // and no reply is sent. Any range checks on the numbers are left to configure.
            if (player.m_9236_().m_7702_(msg.pos) instanceof HvkAdvancedSpawnerBlockEntity spawner) {
                spawner.configure(
                        player,
                        msg.entityId,
                        msg.spawnInterval,
                        msg.spawnCount,
                        msg.livingLimit,
                        msg.totalLimit,
                        msg.randomRange,
                        msg.activityRange
                );
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
