/*
 * Client-to-server skill request. encode writes the SkillSlot enum and then the release boolean,
 * and decode reads them in that same order, so the two must change together. On the server thread
 * a few senders are filtered out, and the slot and flag go to SkillDispatcher.useSkill.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.skill.SkillDispatcher;
import com.brirono.dealt_force_skills.team.RoundStartFreezeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A skill key: the slot, and whether it came with sneak held (the skill's release / alternate form).
 */
public record C2S_UseCharacterSkill(SkillSlot slot, boolean release) {
    public static void encode(C2S_UseCharacterSkill msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.slot);
        buf.writeBoolean(msg.release);
    }

    public static C2S_UseCharacterSkill decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the enum is read before the
        // boolean, matching encode.
        return new C2S_UseCharacterSkill(buf.m_130066_(SkillSlot.class), buf.readBoolean());
    }

    public static void handle(C2S_UseCharacterSkill msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Spectators and round-start-frozen players use no skill.
            if (player == null || player.m_5833_() || RoundStartFreezeManager.isFrozen(player)) {
                return;
            }
            // release reaches the dispatcher as the client sent it; no sneak state is rechecked
            // here.
            SkillDispatcher.useSkill(player, msg.slot, msg.release);
        });
        ctx.get().setPacketHandled(true);
    }
}
