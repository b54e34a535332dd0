/*
 * Sends an arena block's position, its saved structure choice, the modifierMask long and a list of
 * structure ids to the client, where HvkAsaraArenaScreen opens with the decoded record. The list
 * is written as a count followed by each id, and decode reads the same layout field by field.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.block.HvkAsaraArenaBlockEntity;
import com.brirono.dealt_force_skills.client.screen.HvkAsaraArenaScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the arena setup screen with the player's saved choice and the structure ids to pick from.
 */
public record S2C_OpenHvkAsaraArena(BlockPos pos, String selectedStructure, long modifierMask, List<String> structures) {
    public static void encode(S2C_OpenHvkAsaraArena msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130072_(msg.selectedStructure, HvkAsaraArenaBlockEntity.MAX_STRUCTURE_ID_LENGTH);
        buf.writeLong(msg.modifierMask);
        buf.m_130130_(msg.structures.size());
        // Every listed id, like the selected one, is written under MAX_STRUCTURE_ID_LENGTH, the
        // same cap decode uses when reading each string.
        for (String id : msg.structures) buf.m_130072_(id, HvkAsaraArenaBlockEntity.MAX_STRUCTURE_ID_LENGTH);
    }

    public static S2C_OpenHvkAsaraArena decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String selected = buf.m_130136_(HvkAsaraArenaBlockEntity.MAX_STRUCTURE_ID_LENGTH);
        long mask = buf.readLong();
        // The count read is lowered to MAX_STRUCTURES when it is larger, so the list built here
        // never holds more than that many ids.
        int count = Math.min(buf.m_130242_(), HvkAsaraArenaBlockEntity.MAX_STRUCTURES);
        List<String> structures = new ArrayList<>(count);
        for (int i = 0; i < count; i++) structures.add(buf.m_130136_(HvkAsaraArenaBlockEntity.MAX_STRUCTURE_ID_LENGTH));
        // The record keeps the ArrayList built above as its structures list, in the order the ids
        // arrived.
        return new S2C_OpenHvkAsaraArena(pos, selected, mask, structures);
    }

    public static void handle(S2C_OpenHvkAsaraArena msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HvkAsaraArenaScreen.open(msg)));
        ctx.get().setPacketHandled(true);
    }
}
