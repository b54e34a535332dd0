/*
 * Server-to-client command that, on the client only, records whether a free reselection was
 * granted and then opens the main screen on its operator tab. C2S_OpenSelectionOrShop sends it
 * right after syncing character availability.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

import java.util.function.Supplier;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the operator tab to pick a character; reselection tells that a switch is granted for free.
 */
public record S2C_OpenCharacterSelection(boolean reselection) {
    /**
     * The no-argument form means no reselection is granted.
     */
    public S2C_OpenCharacterSelection() {
        this(false);
    }

    public static void encode(S2C_OpenCharacterSelection msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.reselection);
    }

    public static S2C_OpenCharacterSelection decode(FriendlyByteBuf buf) {
        return new S2C_OpenCharacterSelection(buf.readBoolean());
    }

    public static void handle(S2C_OpenCharacterSelection msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The flag is stored before the screen opens, so it is already set when
            // DFGUI_MAIN.openToOperator() runs.
            ClientCharacterSelectionState.grantReselection(msg.reselection);
            DFGUI_MAIN.openToOperator();
        }));
        ctx.get().setPacketHandled(true);
    }
}
