package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request that sets a commander's selected skill source, as a choice enum plus a
 * character id of up to 256 characters. The server stores it through
 * CommanderStateManager.setSelectedSource on the main thread, and only for commanders.
 */
public record C2S_SetCommanderSkill(CommanderSkillChoice choice, String characterId) {
    public static void encode(C2S_SetCommanderSkill msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.choice.ordinal());
        // characterId is written without a null check, so callers must supply a non-null string,
        // possibly empty.
        buf.m_130072_(msg.characterId, 256);
    }

    public static C2S_SetCommanderSkill decode(FriendlyByteBuf buf) {
        int ordinal = buf.m_130242_();
        CommanderSkillChoice[] values = CommanderSkillChoice.values();
        // A bad ordinal becomes the first choice rather than an error, and the character id is
        // still read afterwards so the buffer stays aligned.
        CommanderSkillChoice choice = ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
        return new C2S_SetCommanderSkill(choice, buf.m_130136_(256));
    }

    public static void handle(C2S_SetCommanderSkill msg, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Validation of characterId against known characters, if any, happens inside
            // setSelectedSource.
            if (player != null && CommanderStateManager.isCommander(player)) {
                CommanderStateManager.setSelectedSource(player, msg.choice, msg.characterId);
            }
        });
        context.get().setPacketHandled(true);
    }
}
