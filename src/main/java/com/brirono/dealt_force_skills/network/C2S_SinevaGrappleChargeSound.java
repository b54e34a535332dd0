/*
 * Relays the client's grapple charge-sound phase to the server, one Action constant per message.
 * On the server thread it calls the matching SinevaSkills sound method. Senders that are absent or
 * flagged by m_5833_ are ignored, and there are no stun, web, downed or freeze checks here.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.sineva.SinevaSkills;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class C2S_SinevaGrappleChargeSound {
    private final Action action;

    public enum Action {
        START,
        READY,
        RELEASE,
        CANCEL
    }

    public C2S_SinevaGrappleChargeSound(Action action) {
        this.action = action;
    }

    public static void encode(C2S_SinevaGrappleChargeSound message, FriendlyByteBuf buffer) {
        buffer.m_130068_(message.action);
    }

    public static C2S_SinevaGrappleChargeSound decode(FriendlyByteBuf buffer) {
        // The single field is read back as an Action, mirroring encode's one write.
        return new C2S_SinevaGrappleChargeSound(buffer.m_130066_(Action.class));
    }

    public static void handle(C2S_SinevaGrappleChargeSound message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.m_5833_()) return;
            // Each of the four Action constants has a case, so every decoded message reaches
            // exactly one sound method.
            switch (message.action) {
                case START -> SinevaSkills.beginGrappleChargeSound(player);
                case READY -> SinevaSkills.markGrappleChargeSoundReady(player);
                case RELEASE -> SinevaSkills.finishGrappleChargeSound(player);
                case CANCEL -> SinevaSkills.cancelGrappleChargeSound(player);
            }
        });
        context.setPacketHandled(true);
    }
}
