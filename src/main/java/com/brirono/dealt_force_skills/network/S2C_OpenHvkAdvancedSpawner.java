/*
 * Sends one spawner's position, mob id and six settings to the client, which opens
 * HvkAdvancedSpawnerScreen with the whole decoded record. The fields go out as a position, then
 * the id capped at HvkAdvancedSpawnerBlockEntity.MAX_ENTITY_ID_LENGTH, then six ints. decode reads
 * them back in that same order.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.block.HvkAdvancedSpawnerBlockEntity;
import com.brirono.dealt_force_skills.client.screen.HvkAdvancedSpawnerScreen;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the spawner screen with its mob id and its six numbers, in C2S_ConfigureHvkAdvancedSpawner's
 * order.
 */
public record S2C_OpenHvkAdvancedSpawner(BlockPos pos, String entityId, int spawnInterval, int spawnCount,
        int livingLimit, int totalLimit, int randomRange, int activityRange) {
    public static void encode(S2C_OpenHvkAdvancedSpawner msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // decode passes the same length constant when reading the id, so both sides use one cap.
        buf.m_130072_(msg.entityId, HvkAdvancedSpawnerBlockEntity.MAX_ENTITY_ID_LENGTH);
        buf.writeInt(msg.spawnInterval);
        buf.writeInt(msg.spawnCount);
        buf.writeInt(msg.livingLimit);
        buf.writeInt(msg.totalLimit);
        buf.writeInt(msg.randomRange);
        buf.writeInt(msg.activityRange);
    }

    public static S2C_OpenHvkAdvancedSpawner decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right. So the six readInt calls fill
        // spawnInterval through activityRange in exactly the order encode wrote them.
        return new S2C_OpenHvkAdvancedSpawner(buf.m_130135_(), buf.m_130136_(HvkAdvancedSpawnerBlockEntity.MAX_ENTITY_ID_LENGTH),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(S2C_OpenHvkAdvancedSpawner msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HvkAdvancedSpawnerScreen.open(msg)));
        ctx.get().setPacketHandled(true);
    }
}
