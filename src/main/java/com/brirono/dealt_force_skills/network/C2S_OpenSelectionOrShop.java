/*
 * Server handler for the select-key packet, which has no fields: encode writes nothing and decode
 * always builds a fresh empty instance. On the server thread it either resyncs character
 * availability and sends S2C_OpenCharacterSelection, or falls back to openShop. C2S_OpenOwnShop
 * also calls openShop, to skip the selection step.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.CharacterAvailability;
import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.shop.DealtShopAccessManager;
import com.brirono.dealt_force_skills.shop.GtiTradingHallManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A tap of the select key: the character selection while the player may pick one (no character
 * yet, or a granted reselection), otherwise the shop.
 */
public class C2S_OpenSelectionOrShop {
    public static void encode(C2S_OpenSelectionOrShop msg, FriendlyByteBuf buf) {
    }

    public static C2S_OpenSelectionOrShop decode(FriendlyByteBuf buf) {
        return new C2S_OpenSelectionOrShop();
    }

    public static void handle(C2S_OpenSelectionOrShop msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A missing sender, or one for which m_5833_() is true, gets neither the selection nor
            // the shop.
            if (player == null || player.m_5833_()) {
                return;
            }
            boolean reselection = CharacterSelectionManager.hasReselection(player);
            // Selection opens only for a player that isNormalPlayer rejects and that either holds
            // a reselection or has no character yet. For example, a player with a character and no
            // reselection goes to the shop, and so does any normal player.
            if (!CharacterSelectionManager.isNormalPlayer(player)
                    && (reselection || !CharacterSelectionManager.hasSelectedCharacter(player))) {
                // Availability is sent first, ahead of the open packet. The reselection flag read
                // above is passed on unchanged.
                CharacterAvailability.syncToClient(player);
                NetworkHandler.sendToPlayer(new S2C_OpenCharacterSelection(reselection), player);
            } else {
                openShop(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** The trading hall, where the shop service is allowed for the player. */
    static void openShop(ServerPlayer player) {
        // When the SHOP service is not allowed, the player gets a translated message, sent with
        // true as the second argument, instead of the trading hall.
        if (DealtShopAccessManager.isAllowed(DealtShopAccessManager.Service.SHOP, player)) {
            GtiTradingHallManager.open(player);
        } else {
            player.m_5661_(Component.m_237115_("message.dealt_force_skills.shop_unavailable"), true);
        }
    }
}
