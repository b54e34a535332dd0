/*
 * Carries a client's shepherd tool request (an action plus an optional target entity id) to the
 * server. encode and decode move the action ordinal and then the id, in that fixed order. handle
 * runs on the server work queue and drops the request if the sender is missing, flagged by
 * m_5833_, controlling an Uluru missile, stunned, webbed, downed or frozen at round start.
 * Otherwise it applies the action through ShepherdSkills and syncs shepherd state back to the
 * sender.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.shepherd.ShepherdSkills;
import com.brirono.dealt_force_skills.character.shepherd.ShepherdStateManager;
import com.brirono.dealt_force_skills.character.shepherd.ShepherdToolAction;
import com.brirono.dealt_force_skills.character.stinger.StingerStateManager;
import com.brirono.dealt_force_skills.entity.UluruLoiteringMissileEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.team.RoundStartFreezeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2S_ShepherdToolAction {
    private final ShepherdToolAction action;
    /**
     * The one-argument constructor sets this to -1 for actions that need no target, and handle
     * passes it to ShepherdSkills unchanged.
     */
    private final int targetEntityId;

    public C2S_ShepherdToolAction(ShepherdToolAction action) {
        this(action, -1);
    }

    public C2S_ShepherdToolAction(ShepherdToolAction action, int targetEntityId) {
        this.action = action;
        this.targetEntityId = targetEntityId;
    }

    public static void encode(C2S_ShepherdToolAction msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.action.ordinal());
        buf.m_130130_(msg.targetEntityId);
    }

    public static C2S_ShepherdToolAction decode(FriendlyByteBuf buf) {
        int ordinal = buf.m_130242_();
        ShepherdToolAction[] values = ShepherdToolAction.values();
        // An ordinal outside the enum, such as -1 or one equal to values().length, falls back to
        // STOW_TOOL instead of throwing. The id is still read afterwards, so the buffer stays
        // aligned.
        ShepherdToolAction action = ordinal >= 0 && ordinal < values.length
                ? values[ordinal]
                : ShepherdToolAction.STOW_TOOL;
        return new C2S_ShepherdToolAction(action, buf.m_130242_());
    }

    public static void handle(C2S_ShepherdToolAction msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || player.m_5833_()
                    || UluruLoiteringMissileEntity.isPlayerControlling(player)) {
                return;
            }
            if (player.m_21023_(ModEffects.STUN.get())
                    || player.m_21023_(ModEffects.WEBBED.get())
                    || StingerStateManager.isDowned(player)
                    || RoundStartFreezeManager.isFrozen(player)) {
                return;
            }
            ShepherdSkills.handleToolAction(player, msg.action, msg.targetEntityId);
            // Runs only after every guard has passed, and pushes whatever shepherd state the
            // action changed to the sender.
            ShepherdStateManager.syncToClient(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
