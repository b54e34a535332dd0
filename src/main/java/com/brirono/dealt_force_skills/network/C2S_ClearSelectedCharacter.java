/*
 * Asks the server to clear the sender's selected character, carrying one flag that is passed
 * through to CharacterSelectionManager. The work is queued onto the main thread and skipped for a
 * null sender.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2S_ClearSelectedCharacter {
    /**
     * Written and read as a single boolean, so encode and decode stay symmetric.
     */
    private final boolean becomeNormalPlayer;

    public C2S_ClearSelectedCharacter(boolean becomeNormalPlayer) {
        this.becomeNormalPlayer = becomeNormalPlayer;
    }

    public static void encode(C2S_ClearSelectedCharacter msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.becomeNormalPlayer);
    }

    public static C2S_ClearSelectedCharacter decode(FriendlyByteBuf buf) {
        return new C2S_ClearSelectedCharacter(buf.readBoolean());
    }

    public static void handle(C2S_ClearSelectedCharacter msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender, or one for which m_5833_() is true, leaves the selection untouched.
            if (player == null || player.m_5833_()) {
                return;
            }
            CharacterSelectionManager.clearSelectedCharacter(player, msg.becomeNormalPlayer);
        });
        ctx.get().setPacketHandled(true);
    }
}
