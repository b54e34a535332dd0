/*
 * Carries one character id from client to server, written and read with the same limit of 128 on
 * both sides. On the server thread it hands the id to CharacterSelectionManager.selectCharacter.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The operator tab's confirmed pick.
 */
public record C2S_SelectCharacter(String characterId) {
    public static void encode(C2S_SelectCharacter msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.characterId, 128);
    }

    public static C2S_SelectCharacter decode(FriendlyByteBuf buf) {
        return new C2S_SelectCharacter(buf.m_130136_(128));
    }

    public static void handle(C2S_SelectCharacter msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender, or one for which m_5833_() is true, is dropped. Otherwise the id goes
            // through exactly as sent, and any check of it is left to selectCharacter.
            if (player == null || player.m_5833_()) {
                return;
            }
            CharacterSelectionManager.selectCharacter(player, msg.characterId);
        });
        ctx.get().setPacketHandled(true);
    }
}
