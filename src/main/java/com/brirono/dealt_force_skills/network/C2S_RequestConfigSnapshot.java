package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.config.ConfigAccess;
import com.brirono.dealt_force_skills.config.ConfigEntryData;
import com.brirono.dealt_force_skills.config.ConfigFileId;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Goes both ways. Sent by a client, it asks for the server's config values; the server answers
 * with the same message holding the snapshot. Only a player with permission level 2 gets the
 * values of the server files; anyone else gets an empty snapshot with operator false.
 */
public record C2S_RequestConfigSnapshot(boolean operator, List<ConfigEntryData> entries) {
    private static final int MAX_ENTRIES = 10000;
    private static final int MAX_PATH = 256;
    private static final int MAX_VALUE = 32767;

    public C2S_RequestConfigSnapshot {
        entries = List.copyOf(entries);
    }

    public static void sendSnapshot(ServerPlayer player, boolean includeOperatorData) {
        List<ConfigEntryData> entries = includeOperatorData ? ConfigAccess.snapshotAllServerFiles() : List.of();
        NetworkHandler.sendToPlayer(new C2S_RequestConfigSnapshot(includeOperatorData, entries), player);
    }

    public static void encode(C2S_RequestConfigSnapshot msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.operator);
        buf.m_130130_(msg.entries.size());
        for (ConfigEntryData entry : msg.entries) {
            buf.m_130068_(entry.file());
            buf.m_130072_(entry.path(), MAX_PATH);
            buf.m_130068_(entry.kind());
            // Longer values (long lists) are cut to the limit.
            String value = entry.valueText();
            buf.m_130072_(value.length() > MAX_VALUE ? value.substring(0, MAX_VALUE) : value, MAX_VALUE);
        }
    }

    public static C2S_RequestConfigSnapshot decode(FriendlyByteBuf buf) {
        boolean operator = buf.readBoolean();
        int size = buf.m_130242_();
        if (size < 0 || size > MAX_ENTRIES) {
            throw new DecoderException("Invalid config entry count: " + size);
        }
        List<ConfigEntryData> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ConfigFileId file = buf.m_130066_(ConfigFileId.class);
            String path = buf.m_130136_(MAX_PATH);
            ConfigEntryData.Kind kind = buf.m_130066_(ConfigEntryData.Kind.class);
            entries.add(new ConfigEntryData(file, path, kind, buf.m_130136_(MAX_VALUE)));
        }
        return new C2S_RequestConfigSnapshot(operator, entries);
    }

    public static void handle(C2S_RequestConfigSnapshot msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                // A request: what the client sent in it is ignored.
                sendSnapshot(player, player.m_20310_(2));
            }
        });
        context.get().setPacketHandled(true);
    }
}
