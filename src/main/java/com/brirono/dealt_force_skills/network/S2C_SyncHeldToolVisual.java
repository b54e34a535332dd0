package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.skill.HeldToolVisual;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The skill tool an entity is drawn holding, as a HeldToolVisual ordinal. The client keeps the last
 * one per entity id.
 */
public record S2C_SyncHeldToolVisual(int entityId, int visual) {
    private static final Map<Integer, HeldToolVisual> VISUALS = new ConcurrentHashMap<>();

    public static void encode(S2C_SyncHeldToolVisual msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130130_(msg.visual);
    }

    public static S2C_SyncHeldToolVisual decode(FriendlyByteBuf buf) {
        return new S2C_SyncHeldToolVisual(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(S2C_SyncHeldToolVisual msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // An ordinal this side does not know is drawn as NONE.
            HeldToolVisual[] values = HeldToolVisual.values();
            HeldToolVisual visual = msg.visual >= 0 && msg.visual < values.length ? values[msg.visual] : HeldToolVisual.NONE;
            if (visual == HeldToolVisual.NONE) {
                VISUALS.remove(msg.entityId);
            } else {
                VISUALS.put(msg.entityId, visual);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** The tool the entity is drawn holding on this client. */
    public static HeldToolVisual visual(int entityId) {
        return VISUALS.getOrDefault(entityId, HeldToolVisual.NONE);
    }
}
