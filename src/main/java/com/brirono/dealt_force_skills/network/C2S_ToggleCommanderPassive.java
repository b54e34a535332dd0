/*
 * A client request to switch one passive, named by character id, on or off. On the server thread
 * it is applied only when the sender exists and CommanderStateManager reports them as a commander;
 * any other sender is ignored without reply. No state sync is sent from this handler.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2S_ToggleCommanderPassive(String characterId, boolean enabled) {

    public static void encode(C2S_ToggleCommanderPassive msg, FriendlyByteBuf buf) {
        // The character id is written and read with the same limit of 256, and the flag follows
        // it.
        buf.m_130072_(msg.characterId, 256);
        buf.writeBoolean(msg.enabled);
    }

    public static C2S_ToggleCommanderPassive decode(FriendlyByteBuf buf) {
        return new C2S_ToggleCommanderPassive(buf.m_130136_(256), buf.readBoolean());
    }

    public static void handle(C2S_ToggleCommanderPassive msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null && CommanderStateManager.isCommander(player)) {
                CommanderStateManager.setPassiveEnabled(player, msg.characterId, msg.enabled);
            }
        });
        context.get().setPacketHandled(true);
    }
}
