package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.util.EmptyHandExtinguishHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client report that the use key is held (true, resent as a heartbeat) or released (false) with
 * both hands empty.
 */
public record C2S_EmptyHandExtinguish(boolean holding) {

    public static void encode(C2S_EmptyHandExtinguish msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.holding);
    }

    public static C2S_EmptyHandExtinguish decode(FriendlyByteBuf buf) {
        return new C2S_EmptyHandExtinguish(buf.readBoolean());
    }

    public static void handle(C2S_EmptyHandExtinguish msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // The handler checks fire and empty hands itself.
            if (player != null) {
                EmptyHandExtinguishHandler.signal(player, msg.holding);
            }
        });
        context.get().setPacketHandled(true);
    }
}
