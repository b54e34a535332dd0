/*
 * Carries start page and squad requests from client to server as an action, a player UUID and a
 * team name. handle runs the action through runAction on the server thread and then sends start
 * page snapshots. REFRESH updates only the sender, while every other action resends a snapshot to
 * each online player, so anyone affected by a team change is updated too.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.CharacterAvailability;
import com.brirono.dealt_force_skills.team.DealtTeamManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2S_StartPageAction(Action action, UUID playerId, String teamName) {
    /**
     * refresh() and encode use this UUID whenever there is no player to name, so the UUID write
     * always has a value.
     */
    private static final UUID NO_PLAYER = new UUID(0L, 0L);

    public enum Action {
        REFRESH,
        CREATE,
        REQUEST_JOIN,
        INVITE,
        ACCEPT_INVITE,
        DECLINE_INVITE,
        ACCEPT_JOIN,
        DECLINE_JOIN,
        LEAVE,
        KICK,
        PROMOTE
    }

    public static C2S_StartPageAction refresh() {
        return new C2S_StartPageAction(Action.REFRESH, NO_PLAYER, "");
    }

    public static void encode(C2S_StartPageAction msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        buf.m_130077_(msg.playerId == null ? NO_PLAYER : msg.playerId);
        // The team name is written and read with the same limit of 64; a null name travels as an
        // empty string.
        buf.m_130072_(msg.teamName == null ? "" : msg.teamName, 64);
    }

    public static C2S_StartPageAction decode(FriendlyByteBuf buf) {
        return new C2S_StartPageAction(
                buf.m_130066_(Action.class),
                buf.m_130259_(),
                buf.m_130136_(64));
    }

    public static void handle(C2S_StartPageAction msg, java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            runAction(player, msg);

            if (msg.action == Action.REFRESH) {
                NetworkHandler.sendToPlayer(S2C_StartPageSnapshot.capture(player), player);
                return;
            }

            // capture is called once per recipient, so each online player receives a snapshot
            // built for them rather than the sender's.
            for (ServerPlayer online : player.f_8924_.m_6846_().m_11314_()) {
                NetworkHandler.sendToPlayer(S2C_StartPageSnapshot.capture(online), online);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Maps each action to one call. Only INVITE first resolves a ServerPlayer from playerId; the
     * others pass the UUID or team name straight through.
     */
    private static void runAction(ServerPlayer player, C2S_StartPageAction msg) {
        switch (msg.action) {
            // REFRESH also resyncs character availability before handle sends the sender's
            // snapshot.
            case REFRESH -> CharacterAvailability.syncToClient(player);
            case CREATE -> DealtTeamManager.createPersistentSquad(player);
            case REQUEST_JOIN -> DealtTeamManager.requestJoin(player, msg.teamName);
            case INVITE -> {
                ServerPlayer target = player.f_8924_.m_6846_().m_11259_(msg.playerId);
                // If no player is found for the UUID, the sender gets a chat message and no invite
                // is made. The return leaves only runAction, so handle still broadcasts snapshots.
                if (target == null) {
                    player.m_5661_(Component.m_237113_("该玩家当前不在线。"), false);
                    return;
                }
                DealtTeamManager.invite(player, target);
            }
            case ACCEPT_INVITE -> DealtTeamManager.respondInvite(player, msg.teamName, true);
            case DECLINE_INVITE -> DealtTeamManager.respondInvite(player, msg.teamName, false);
            case ACCEPT_JOIN -> DealtTeamManager.respondPersistentJoin(player, msg.playerId, true);
            case DECLINE_JOIN -> DealtTeamManager.respondPersistentJoin(player, msg.playerId, false);
            case LEAVE -> DealtTeamManager.leavePersistentSquad(player);
            case KICK -> DealtTeamManager.kickPersistentMember(player, msg.playerId);
            case PROMOTE -> DealtTeamManager.promotePersistentMember(player, msg.playerId);
        }
    }
}
