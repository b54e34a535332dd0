/*
 * Client-to-server request to buy a commander upgrade, mirroring the branch-upgrade packet. The
 * enum ordinal goes over the wire, and the server applies the purchase on the main thread only for
 * commanders.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.character.commander.CommanderUpgrade;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2S_BuyCommanderUpgrade(CommanderUpgrade upgrade) {
    public static void encode(C2S_BuyCommanderUpgrade msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.upgrade.ordinal());
    }

    public static C2S_BuyCommanderUpgrade decode(FriendlyByteBuf buf) {
        // Out-of-range ordinals fall back to values[0] instead of failing decode, so a bad index
        // still yields a valid purchase request.
        int ordinal = buf.m_130242_();
        CommanderUpgrade[] values = CommanderUpgrade.values();
        return new C2S_BuyCommanderUpgrade(ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0]);
    }

    public static void handle(C2S_BuyCommanderUpgrade msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // The commander check runs inside the queued task, so it sees the player's state at
            // execution time.
            if (player != null && CommanderStateManager.isCommander(player)) {
                CommanderStateManager.buyUpgrade(player, msg.upgrade);
            }
        });
        context.get().setPacketHandled(true);
    }
}
