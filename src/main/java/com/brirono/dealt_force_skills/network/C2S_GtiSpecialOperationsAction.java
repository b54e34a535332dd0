package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server action for a trading hall: open a base view, open the market, or buy. Index and
 * count are only meaningful for BUY and are forwarded to GtiTradingHallManager.buy as sent. Each
 * action runs on the main thread after a null-sender check.
 */
public record C2S_GtiSpecialOperationsAction(Action action, int index, int count) {
    public enum Action { OPEN_BASE, OPEN_MARKET, BUY }

    public static void encode(C2S_GtiSpecialOperationsAction msg, FriendlyByteBuf buf) {
        // The action is written as an enum and read back with the same Action class, so both sides
        // must share the constant list.
        buf.m_130068_(msg.action);
        buf.m_130130_(msg.index);
        buf.m_130130_(msg.count);
    }

    public static C2S_GtiSpecialOperationsAction decode(FriendlyByteBuf buf) {
        return new C2S_GtiSpecialOperationsAction(buf.m_130066_(Action.class), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(C2S_GtiSpecialOperationsAction msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Access is computed up front for every action but consulted only by the OPEN_BASE
            // branch.
            boolean access = GtiTradingHallManager.hasBaseAccess(player);
            switch (msg.action) {
                case OPEN_BASE -> {
                    // Without base access OPEN_BASE does nothing and sends no reply; with access,
                    // a freshly captured snapshot goes back only to this player.
                    if (access) NetworkHandler.sendToPlayer(S2C_SpecialOperationsBaseSnapshot.capture(player, 0), player);
                }
                case OPEN_MARKET -> GtiTradingHallManager.open(player);
                case BUY -> GtiTradingHallManager.buy(player, msg.index, msg.count);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
