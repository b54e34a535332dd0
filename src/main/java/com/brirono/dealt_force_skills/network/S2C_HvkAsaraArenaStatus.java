/*
 * Server-to-client arena status: an active flag, a count and a list of block positions, passed
 * straight to ClientHvkAsaraArenaState.update on the client thread. The two-argument constructor
 * builds the active form, and inactive() the off form with a count of 0 and no positions.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.client.ClientHvkAsaraArenaState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Arena HUD status: the hostiles left and, while few remain, where they are.
 */
public record S2C_HvkAsaraArenaStatus(boolean active, int remaining, List<BlockPos> positions) {
    /**
     * Always sets active to true; inactive() is the way to send false.
     */
    public S2C_HvkAsaraArenaStatus(int remaining, List<BlockPos> positions) {
        this(true, remaining, positions);
    }

    public static S2C_HvkAsaraArenaStatus inactive() {
        return new S2C_HvkAsaraArenaStatus(false, 0, List.of());
    }

    public static void encode(S2C_HvkAsaraArenaStatus msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.m_130130_(msg.remaining);
        // The list length goes ahead of the positions so decode knows how many to read. An empty
        // list writes 0 and no positions.
        buf.m_130130_(msg.positions.size());
        for (BlockPos pos : msg.positions) buf.m_130064_(pos);
    }

    public static S2C_HvkAsaraArenaStatus decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        int remaining = buf.m_130242_();
        // Fields are read in the exact write order: the flag, remaining, the count, then that many
        // positions. For example, a count of 2 reads exactly two BlockPos values.
        int count = buf.m_130242_();
        List<BlockPos> positions = new ArrayList<>();
        for (int i = 0; i < count; i++) positions.add(buf.m_130135_());
        return new S2C_HvkAsaraArenaStatus(active, remaining, positions);
    }

    public static void handle(S2C_HvkAsaraArenaStatus msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the update only on the client, so on a dedicated server this handler
        // does nothing but mark the packet handled.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHvkAsaraArenaState.update(msg.active, msg.remaining, msg.positions)));
        ctx.get().setPacketHandled(true);
    }
}
