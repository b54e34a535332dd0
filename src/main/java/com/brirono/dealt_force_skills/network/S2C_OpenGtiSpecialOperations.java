/*
 * Server-to-client packet with no fields. On the client it opens the GTI special operations screen
 * through GtiSpecialOperationsScreen::open.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.screen.GtiSpecialOperationsScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the GTI special operations screen; the packet carries no data.
 */
public record S2C_OpenGtiSpecialOperations() {
    /**
     * Writes nothing. The packet's arrival is the whole message, so decode must also read nothing.
     */
    public static void encode(S2C_OpenGtiSpecialOperations msg, FriendlyByteBuf buf) {
    }

    public static S2C_OpenGtiSpecialOperations decode(FriendlyByteBuf buf) {
        return new S2C_OpenGtiSpecialOperations();
    }

    public static void handle(S2C_OpenGtiSpecialOperations msg, Supplier<NetworkEvent.Context> ctx) {
        // The inner supplier is the method reference itself, so open runs only on the client dist,
        // once the main thread picks up the queued work.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> GtiSpecialOperationsScreen::open));
        ctx.get().setPacketHandled(true);
    }
}
