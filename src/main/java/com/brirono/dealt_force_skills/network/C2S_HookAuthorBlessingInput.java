package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.item.HookAuthorBlessingItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Forwards one input event from the client to HookAuthorBlessingItem.input on the server thread: a
 * button, a phase, a sneaking flag and a held tick count. A null sender drops the event.
 */
public record C2S_HookAuthorBlessingInput(int button, int phase, boolean sneaking, int heldTicks) {
    public static void encode(C2S_HookAuthorBlessingInput message, FriendlyByteBuf buffer) {
        // Button and phase each take one byte, and readByte returns a signed value, so only -128
        // to 127 round-trips; a button of 200 arrives as -56.
        buffer.writeByte(message.button);
        buffer.writeByte(message.phase);
        buffer.writeBoolean(message.sneaking);
        buffer.m_130130_(message.heldTicks);
    }

    public static C2S_HookAuthorBlessingInput decode(FriendlyByteBuf buffer) {
        return new C2S_HookAuthorBlessingInput(buffer.readByte(), buffer.readByte(), buffer.readBoolean(), buffer.m_130242_());
    }

    public static void handle(C2S_HookAuthorBlessingInput message, Supplier<NetworkEvent.Context> supplier) {
        // The context is fetched once and reused by both the queued task and the handled flag.
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                HookAuthorBlessingItem.input(player, message.button, message.phase, message.sneaking, message.heldTicks);
            }
        });
        context.setPacketHandled(true);
    }
}
