/*
 * Asks the server to use the commander skill in a given CommanderSkillChoice slot, with a flag
 * selecting the inherited alternate form. The enum and then the flag are written and read in the
 * same order. handle forwards both to SkillDispatcher on the server thread, skipping senders that
 * are absent or flagged by m_5833_.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.commander.CommanderSkillChoice;
import com.brirono.dealt_force_skills.skill.SkillDispatcher;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class C2S_UseCommanderInheritedSkill {
    private final CommanderSkillChoice choice;
    private final boolean inheritedAlternate;

    public C2S_UseCommanderInheritedSkill(CommanderSkillChoice choice, boolean inheritedAlternate) {
        this.choice = choice;
        this.inheritedAlternate = inheritedAlternate;
    }

    public static void encode(C2S_UseCommanderInheritedSkill msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.choice);
        buf.writeBoolean(msg.inheritedAlternate);
    }

    public static C2S_UseCommanderInheritedSkill decode(FriendlyByteBuf buf) {
        return new C2S_UseCommanderInheritedSkill(
                buf.m_130066_(CommanderSkillChoice.class),
                buf.readBoolean()
        );
    }

    public static void handle(C2S_UseCommanderInheritedSkill msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || player.m_5833_()) return;
            // The sender filter above is the only check made in this handler before dispatch.
            SkillDispatcher.useCommanderSelectedSkill(player, msg.choice, msg.inheritedAlternate);
        });
        ctx.get().setPacketHandled(true);
    }
}
