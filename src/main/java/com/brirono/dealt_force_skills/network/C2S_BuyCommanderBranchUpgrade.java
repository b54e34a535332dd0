/*
 * Client-to-server request to buy a commander branch upgrade, sent as the enum ordinal. On the
 * server, the purchase runs on the main thread and only for a sender who is a commander.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderBranchUpgrade;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2S_BuyCommanderBranchUpgrade(CommanderBranchUpgrade upgrade) {
    public static void encode(C2S_BuyCommanderBranchUpgrade msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.upgrade.ordinal());
    }

    public static C2S_BuyCommanderBranchUpgrade decode(FriendlyByteBuf buf) {
        // Invalid ordinals are not rejected but mapped to the first constant, so with three
        // constants a value of 7 or -1 decodes as values[0].
        int ordinal = buf.m_130242_();
        CommanderBranchUpgrade[] values = CommanderBranchUpgrade.values();
        return new C2S_BuyCommanderBranchUpgrade(ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0]);
    }

    public static void handle(C2S_BuyCommanderBranchUpgrade msg, Supplier<NetworkEvent.Context> context) {
        // Forge's enqueueWork runs the lambda on the main server thread, where touching player
        // state is expected. The packet is marked handled immediately afterwards.
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // A null sender or a non-commander makes the request a silent no-op.
            if (player != null && CommanderStateManager.isCommander(player)) {
                CommanderStateManager.buyBranchUpgrade(player, msg.upgrade);
            }
        });
        context.get().setPacketHandled(true);
    }
}
