package com.brirono.dealt_force_skills.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A tap of the select key by a character with a shop of its own (Ghroth): opens the shop without
 * offering the character selection.
 */
public class C2S_OpenOwnShop {
    public static C2S_OpenOwnShop open() {
        return new C2S_OpenOwnShop();
    }

    public static void encode(C2S_OpenOwnShop msg, FriendlyByteBuf buf) {
    }

    public static C2S_OpenOwnShop decode(FriendlyByteBuf buf) {
        return new C2S_OpenOwnShop();
    }

    public static void handle(C2S_OpenOwnShop msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null && !player.m_5833_()) {
                C2S_OpenSelectionOrShop.openShop(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
