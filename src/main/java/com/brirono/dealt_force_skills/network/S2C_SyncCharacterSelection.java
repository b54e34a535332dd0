/*
 * Sends the player's character selection state to the client and passes it to
 * ClientCharacterSelectionState.sync. encode writes the selected id, the two flags, a count and
 * each available id. decode reads them back and rejects a count outside 0 to 512 with a
 * DecoderException.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The player's character selection state: the selected id ("" for none), the normal-player flag, a
 * granted reselection and the ids the player may pick.
 */
public record S2C_SyncCharacterSelection(String selectedId, boolean normalPlayer, boolean reselection, List<String> available) {
    public static void encode(S2C_SyncCharacterSelection msg, FriendlyByteBuf buf) {
        // 128 is the length limit used for every id on both sides, so the write and read calls
        // agree.
        buf.m_130072_(msg.selectedId, 128);
        buf.writeBoolean(msg.normalPlayer);
        buf.writeBoolean(msg.reselection);
        buf.m_130130_(msg.available.size());
        msg.available.forEach(id -> buf.m_130072_(id, 128));
    }

    public static S2C_SyncCharacterSelection decode(FriendlyByteBuf buf) {
        String selectedId = buf.m_130136_(128);
        boolean normalPlayer = buf.readBoolean();
        boolean reselection = buf.readBoolean();
        int count = buf.m_130242_();
        // A count of 600, say, throws here before any id is read, so the packet fails instead of
        // building an oversized list.
        if (count < 0 || count > 512) {
            throw new io.netty.handler.codec.DecoderException("Invalid character count: " + count);
        }
        List<String> available = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            available.add(buf.m_130136_(128));
        }
        // List.copyOf hands the client state an unmodifiable list.
        return new S2C_SyncCharacterSelection(selectedId, normalPlayer, reselection, List.copyOf(available));
    }

    public static void handle(S2C_SyncCharacterSelection msg, Supplier<NetworkEvent.Context> ctx) {
        // sync receives all four values in one call, so the client state updates them together.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCharacterSelectionState.sync(msg.selectedId, msg.normalPlayer, msg.reselection, msg.available)));
        ctx.get().setPacketHandled(true);
    }
}
