/*
 * Tells the client that a commander vehicle, identified by entity id and UUID, is active or
 * inactive. The three fields are written and read in the same order. handle forwards them to
 * ClientCommanderVehicleState through DistExecutor, so the sync runs only on a client.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.character.ClientCommanderVehicleState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2C_CommanderVehicleState(int entityId, UUID entityUuid, boolean active) {
    public static void encode(S2C_CommanderVehicleState message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
        // Unlike the start page packet, there is no null substitute for the UUID here, so the
        // sender must always supply one.
        buffer.m_130077_(message.entityUuid);
        buffer.writeBoolean(message.active);
    }

    public static S2C_CommanderVehicleState decode(FriendlyByteBuf buffer) {
        return new S2C_CommanderVehicleState(buffer.m_130242_(), buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(S2C_CommanderVehicleState message, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCommanderVehicleState.sync(message.entityId, message.entityUuid, message.active)));
        contextSupplier.get().setPacketHandled(true);
    }
}
