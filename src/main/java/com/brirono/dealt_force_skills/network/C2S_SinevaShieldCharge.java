/*
 * An empty client request asking the server to attempt a Sineva shield charge. It has no fields,
 * so encode writes nothing and decode just builds a new instance. handle, on the server work
 * queue, skips senders that are absent, flagged by m_5833_, stunned, webbed, downed or frozen at
 * round start, then tries the charge and syncs Sineva state to the sender.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.sineva.SinevaSkills;
import com.brirono.dealt_force_skills.character.sineva.SinevaStateManager;
import com.brirono.dealt_force_skills.character.stinger.StingerStateManager;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.team.RoundStartFreezeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2S_SinevaShieldCharge {

    public static void encode(C2S_SinevaShieldCharge msg, FriendlyByteBuf buf) {}

    public static C2S_SinevaShieldCharge decode(FriendlyByteBuf buf) {
        return new C2S_SinevaShieldCharge();
    }

    public static void handle(C2S_SinevaShieldCharge msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || player.m_5833_()) return;
            if (player.m_21023_(ModEffects.STUN.get()) || player.m_21023_(ModEffects.WEBBED.get())
                    || StingerStateManager.isDowned(player)
                    || RoundStartFreezeManager.isFrozen(player)) {
                return;
            }
            SinevaSkills.tryShieldCharge(player);
            // The sync runs whether or not tryShieldCharge allowed the charge, so the client is
            // always refreshed from server state.
            SinevaStateManager.syncToClient(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
