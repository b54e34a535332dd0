package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.character.commander.CommanderSupport;
import com.brirono.dealt_force_skills.character.commander.CommanderSupportManager;

import java.util.function.Supplier;

import ralrator.DeltaForce.java.network.MarkerManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to use a commander support ability, carrying the support type, a world
 * position, a target id and a vehicle id. On the server, targeted supports have their position
 * checked by MarkerManager, while untargeted ones use a position taken from the sender. The result
 * goes to CommanderSupportManager only for commanders.
 */
public record C2S_CommanderSupport(CommanderSupport support, Vec3 position, int targetId, String vehicleId) {
    /**
     * Field order here must match decode exactly: ordinal, x, y, z, targetId, then vehicleId.
     */
    public static void encode(C2S_CommanderSupport msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.support.ordinal());
        buf.writeDouble(msg.position.f_82479_);
        buf.writeDouble(msg.position.f_82480_);
        buf.writeDouble(msg.position.f_82481_);
        buf.m_130130_(msg.targetId);
        // A null vehicleId is sent as an empty string, so the server always decodes a non-null
        // string, at most 256 characters long.
        buf.m_130072_(msg.vehicleId == null ? "" : msg.vehicleId, 256);
    }

    public static C2S_CommanderSupport decode(FriendlyByteBuf buf) {
        int ordinal = buf.m_130242_();
        CommanderSupport[] values = CommanderSupport.values();
        // Unknown ordinals collapse to the first support type rather than aborting decode.
        CommanderSupport support = ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
        // The three reads evaluate left to right, matching the x, y, z write order in encode.
        Vec3 position = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new C2S_CommanderSupport(support, position, buf.m_130242_(), buf.m_130136_(256));
    }

    public static void handle(C2S_CommanderSupport msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null && CommanderStateManager.isCommander(player)) {
                // When validatePosition yields an empty Optional, null is passed on as the
                // position, and CommanderSupportManager.use must cope with that. Untargeted
                // supports ignore the client-sent position entirely.
                Vec3 validated = msg.support.targeted()
                        ? MarkerManager.validatePosition(player, msg.position).orElse(null)
                        : player.m_20182_();
                CommanderSupportManager.use(player, msg.support, validated, msg.targetId, msg.vehicleId);
            }
        });
        context.get().setPacketHandled(true);
    }
}
