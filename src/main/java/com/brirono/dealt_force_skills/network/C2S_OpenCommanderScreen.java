package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Lets a commander ask the server to open the commander screen. The flag is echoed back in
 * S2C_OpenCommanderScreen to pick which view opens.
 */
public record C2S_OpenCommanderScreen(boolean support) {
    public static void encode(C2S_OpenCommanderScreen msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.support);
    }

    public static C2S_OpenCommanderScreen decode(FriendlyByteBuf buf) {
        return new C2S_OpenCommanderScreen(buf.readBoolean());
    }

    public static void handle(C2S_OpenCommanderScreen msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null && CommanderStateManager.isCommander(player)) {
                // Order matters: state is initialized if needed, then synced to the client, and
                // the open-screen message is sent after that sync.
                CommanderStateManager.initializeIfNeeded(player);
                CommanderStateManager.syncToClient(player);
                // Non-commanders get no response at all, so their client never receives the open
                // message.
                NetworkHandler.sendToPlayer(new S2C_OpenCommanderScreen(msg.support), player);
            }
        });
        context.get().setPacketHandled(true);
    }
}
