/*
 * Stores squads in one SavedData object, TeamData, fetched from the server under DATA_NAME on
 * every call through data(). Each action finds the actor's squad by UUID and checks leadership,
 * membership or the member cap as it needs. It then edits the squad's maps and calls m_77762_ on
 * the data; some refusals are reported to the actor through tell. Founding or joining a squad
 * calls removePending, which drops that player's requests and invitations everywhere.
 * persistentSquadView turns the data into immutable records for one viewer.
 */
package com.brirono.dealt_force_skills.team;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent squads, kept with the world: a name (the founder's player name), a leader, members by
 * UUID with their names, the players invited and the players asking to join. A player is in at most
 * one squad of at most three (the start page's "n/3"); a squad whose last member leaves is gone.
 */
public final class DealtTeamManager {
    /**
     * Key of the TeamData; squads saved under any other key are never read.
     */
    private static final String DATA_NAME = "dealt_force_skills_teams";
    /**
     * invite and full check this cap; requestJoin does not, so a request to a full squad fails
     * only when the leader accepts it.
     */
    private static final int MAX_MEMBERS = 3;

    /**
     * teamName is "" and leaderId null when the viewer has no squad; joinRequests stays empty
     * unless the viewer leads.
     */
    public record PersistentSquadView(String teamName, UUID leaderId, List<Member> members, List<Team> teams,
                                      List<Invite> invitations, List<JoinRequest> joinRequests) {
    }

    /**
     * online reflects the server's player list when the view is built; name is the one stored when
     * the player joined.
     */
    public record Member(UUID playerId, String name, boolean online) {
    }

    /**
     * joinRequested is true when the viewer has a pending request to this squad.
     */
    public record Team(String name, String leaderName, int memberCount, boolean joinRequested) {
    }

    public record Invite(String teamName, String leaderName) {
    }

    public record JoinRequest(UUID playerId, String name) {
    }

    private DealtTeamManager() {
    }

    /**
     * Refused for a player already in a squad. The name gets the first free number from 2
     * appended: with "Alex" and "Alex2" taken, the squad is "Alex3", while the member entry keeps
     * plain "Alex".
     */
    public static void createPersistentSquad(ServerPlayer player) {
        TeamData data = data(player.f_8924_);
        if (data.squadOf(player.m_20148_()) != null) {
            tell(player, "你已经在小队中。");
            return;
        }
        String base = player.m_36316_().getName();
        String name = base;
        for (int i = 2; data.byName(name) != null; i++) {
            name = base + i;
        }
        Squad squad = new Squad(name, player.m_20148_());
        squad.members.put(player.m_20148_(), base);
        data.squads.add(squad);
        data.removePending(player.m_20148_());
        data.m_77762_();
    }

    /**
     * Refused for an unknown squad or a player already in one; a repeated request overwrites the
     * entry under the same UUID.
     */
    public static void requestJoin(ServerPlayer player, String teamName) {
        TeamData data = data(player.f_8924_);
        Squad squad = data.byName(teamName);
        if (squad == null || data.squadOf(player.m_20148_()) != null) {
            tell(player, "无法申请加入该小队。");
            return;
        }
        squad.joinRequests.put(player.m_20148_(), player.m_36316_().getName());
        data.m_77762_();
    }

    /**
     * Only the leader may invite, only a player with no squad, and only below three members. The
     * invitation lasts until answered or until the target joins a squad.
     */
    public static void invite(ServerPlayer leader, ServerPlayer target) {
        TeamData data = data(leader.f_8924_);
        Squad squad = data.squadOf(leader.m_20148_());
        if (squad == null || !squad.leader.equals(leader.m_20148_()) || data.squadOf(target.m_20148_()) != null
                || squad.members.size() >= MAX_MEMBERS) {
            tell(leader, "无法邀请该玩家。");
            return;
        }
        squad.invited.add(target.m_20148_());
        data.m_77762_();
    }

    public static void respondInvite(ServerPlayer player, String teamName, boolean accept) {
        TeamData data = data(player.f_8924_);
        Squad squad = data.byName(teamName);
        // remove both checks and consumes the invitation, so a decline or a failed accept uses it
        // up. A player with no invitation gets no message.
        if (squad == null || !squad.invited.remove(player.m_20148_())) {
            return;
        }
        // The accept still fails if the player joined another squad meanwhile or the squad has
        // filled up.
        if (accept && data.squadOf(player.m_20148_()) == null && !full(player, squad)) {
            data.removePending(player.m_20148_());
            squad.members.put(player.m_20148_(), player.m_36316_().getName());
        }
        data.m_77762_();
    }

    public static void respondPersistentJoin(ServerPlayer leader, UUID playerId, boolean accept) {
        TeamData data = data(leader.f_8924_);
        Squad squad = data.squadOf(leader.m_20148_());
        if (squad == null || !squad.leader.equals(leader.m_20148_()) || !squad.joinRequests.containsKey(playerId)) {
            return;
        }
        if (accept) {
            // The requester must be online. If they are offline or the squad is full, the request
            // stays pending and the leader is told why.
            ServerPlayer target = online(leader, playerId);
            if (target == null || full(leader, squad)) {
                return;
            }
            // This clears the request along with all others the player made, even when the check
            // below finds them already in a squad.
            data.removePending(playerId);
            if (data.squadOf(playerId) == null) {
                squad.members.put(playerId, target.m_36316_().getName());
            }
        } else {
            squad.joinRequests.remove(playerId);
        }
        data.m_77762_();
    }

    /**
     * removeMember handles the leader hand-over and deletes an emptied squad; a player with no
     * squad is ignored.
     */
    public static void leavePersistentSquad(ServerPlayer player) {
        TeamData data = data(player.f_8924_);
        Squad squad = data.squadOf(player.m_20148_());
        if (squad != null) {
            data.removeMember(squad, player.m_20148_());
        }
    }

    /**
     * The leader cannot kick themselves, and the target must be a member and online.
     */
    public static void kickPersistentMember(ServerPlayer leader, UUID playerId) {
        TeamData data = data(leader.f_8924_);
        Squad squad = data.squadOf(leader.m_20148_());
        if (squad == null || !squad.leader.equals(leader.m_20148_()) || leader.m_20148_().equals(playerId)
                || !squad.members.containsKey(playerId) || online(leader, playerId) == null) {
            return;
        }
        data.removeMember(squad, playerId);
    }

    /**
     * Leadership passes only to a current member who is online.
     */
    public static void promotePersistentMember(ServerPlayer leader, UUID playerId) {
        TeamData data = data(leader.f_8924_);
        Squad squad = data.squadOf(leader.m_20148_());
        if (squad == null || !squad.leader.equals(leader.m_20148_()) || !squad.members.containsKey(playerId)
                || online(leader, playerId) == null) {
            return;
        }
        squad.leader = playerId;
        data.m_77762_();
    }

    /**
     * Members come only from the viewer's own squad, and join requests only when the viewer leads
     * it.
     */
    public static PersistentSquadView persistentSquadView(ServerPlayer viewer) {
        MinecraftServer server = viewer.f_8924_;
        TeamData data = data(server);
        UUID id = viewer.m_20148_();
        Squad own = data.squadOf(id);
        List<Member> members = new ArrayList<>();
        List<JoinRequest> requests = new ArrayList<>();
        if (own != null) {
            own.members.forEach((uuid, name) -> members.add(new Member(uuid, name, server.m_6846_().m_11259_(uuid) != null)));
            if (own.leader.equals(id)) {
                own.joinRequests.forEach((uuid, name) -> requests.add(new JoinRequest(uuid, name)));
            }
        }
        List<Team> teams = new ArrayList<>();
        List<Invite> invitations = new ArrayList<>();
        // Every other squad becomes a Team. Any squad, the viewer's own included, adds an Invite
        // if it lists the viewer as invited.
        for (Squad squad : data.squads) {
            if (squad != own) {
                teams.add(new Team(squad.name, squad.leaderName(), squad.members.size(), squad.joinRequests.containsKey(id)));
            }
            if (squad.invited.contains(id)) {
                invitations.add(new Invite(squad.name, squad.leaderName()));
            }
        }
        return new PersistentSquadView(own == null ? "" : own.name, own == null ? null : own.leader,
                List.copyOf(members), List.copyOf(teams), List.copyOf(invitations), List.copyOf(requests));
    }

    /** The player's online squad mates, without the player. */
    public static List<ServerPlayer> onlineTeammates(ServerPlayer player) {
        // Members are looked up in the server's player list; offline members, and the player
        // itself by identity, are skipped.
        Squad squad = data(player.f_8924_).squadOf(player.m_20148_());
        List<ServerPlayer> result = new ArrayList<>();
        if (squad != null) {
            for (UUID member : squad.members.keySet()) {
                ServerPlayer online = player.f_8924_.m_6846_().m_11259_(member);
                if (online != null && online != player) {
                    result.add(online);
                }
            }
        }
        return result;
    }

    /** Two different players of the same squad. */
    public static boolean areTeammates(Player a, Player b) {
        // False for nulls, for a player compared with itself, and when m_20194_ of a is null.
        // Otherwise it tests b's UUID against a's squad.
        if (a == null || b == null || a == b || a.m_20194_() == null) {
            return false;
        }
        Squad squad = data(a.m_20194_()).squadOf(a.m_20148_());
        return squad != null && squad.members.containsKey(b.m_20148_());
    }

    /** No match runs in this mod's squads, so nobody is a member of one. */
    public static boolean isActiveMatchMember(UUID playerId, MinecraftServer server) {
        return false;
    }

    /**
     * Returns the live player or null. On null it tells the actor the player is offline, so
     * callers return without a message of their own.
     */
    private static ServerPlayer online(ServerPlayer actor, UUID playerId) {
        ServerPlayer target = actor.f_8924_.m_6846_().m_11259_(playerId);
        if (target == null) {
            tell(actor, "该玩家当前不在线。");
        }
        return target;
    }

    /**
     * Full from three members on; only then is the actor told.
     */
    private static boolean full(ServerPlayer actor, Squad squad) {
        if (squad.members.size() < MAX_MEMBERS) {
            return false;
        }
        tell(actor, "小队已满。");
        return true;
    }

    private static void tell(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), false);
    }

    private static TeamData data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(TeamData::load, TeamData::new, DATA_NAME);
    }

    /**
     * The insertion-ordered maps and set fix the order of members in views and who leads after the
     * leader leaves.
     */
    private static final class Squad {
        private final String name;
        private UUID leader;
        private final Map<UUID, String> members = new LinkedHashMap<>();
        private final Map<UUID, String> joinRequests = new LinkedHashMap<>();
        private final Set<UUID> invited = new LinkedHashSet<>();

        private Squad(String name, UUID leader) {
            this.name = name;
            this.leader = leader;
        }

        private String leaderName() {
            return members.getOrDefault(leader, "");
        }
    }

    private static final class TeamData extends SavedData {
        private final List<Squad> squads = new ArrayList<>();

        /**
         * Returns the first squad listing the UUID as a member, or null; callers keep the
         * one-squad rule by checking this before adding.
         */
        private Squad squadOf(UUID playerId) {
            return squads.stream().filter(squad -> squad.members.containsKey(playerId)).findFirst().orElse(null);
        }

        private Squad byName(String name) {
            return squads.stream().filter(squad -> squad.name.equals(name)).findFirst().orElse(null);
        }

        /** A player who joins a squad drops the requests and invitations of every other. */
        private void removePending(UUID playerId) {
            for (Squad squad : squads) {
                squad.joinRequests.remove(playerId);
                squad.invited.remove(playerId);
            }
        }

        /** The first remaining member leads when the leader goes. */
        private void removeMember(Squad squad, UUID playerId) {
            // Example: members A (leader), B and C; when A leaves, B leads. Removing the last
            // member removes the squad along with its requests and invitations.
            squad.members.remove(playerId);
            if (squad.members.isEmpty()) {
                squads.remove(squad);
            } else if (squad.leader.equals(playerId)) {
                squad.leader = squad.members.keySet().iterator().next();
            }
            m_77762_();
        }

        /**
         * Reads the lists in saved order, so member order, and with it the leader fall-back,
         * survives a reload.
         */
        private static TeamData load(CompoundTag tag) {
            TeamData data = new TeamData();
            ListTag list = tag.m_128437_("Squads", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                Squad squad = new Squad(entry.m_128461_("Name"), entry.m_128342_("Leader"));
                readPlayers(entry.m_128437_("Members", 10), squad.members);
                readPlayers(entry.m_128437_("Requests", 10), squad.joinRequests);
                ListTag invited = entry.m_128437_("Invited", 10);
                for (int j = 0; j < invited.size(); j++) {
                    squad.invited.add(invited.m_128728_(j).m_128342_("Id"));
                }
                data.squads.add(squad);
            }
            return data;
        }

        /**
         * Mirror of load: for each squad it writes Name, Leader and the Members, Requests and
         * Invited lists. Each player is a compound with Id and, except in invitations, Name.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Squad squad : squads) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Name", squad.name);
                entry.m_128362_("Leader", squad.leader);
                entry.m_128365_("Members", writePlayers(squad.members));
                entry.m_128365_("Requests", writePlayers(squad.joinRequests));
                ListTag invited = new ListTag();
                for (UUID id : squad.invited) {
                    CompoundTag player = new CompoundTag();
                    player.m_128362_("Id", id);
                    invited.add(player);
                }
                entry.m_128365_("Invited", invited);
                list.add(entry);
            }
            tag.m_128365_("Squads", list);
            return tag;
        }

        private static void readPlayers(ListTag list, Map<UUID, String> into) {
            for (int i = 0; i < list.size(); i++) {
                CompoundTag player = list.m_128728_(i);
                into.put(player.m_128342_("Id"), player.m_128461_("Name"));
            }
        }

        private static ListTag writePlayers(Map<UUID, String> players) {
            ListTag list = new ListTag();
            players.forEach((id, name) -> {
                CompoundTag player = new CompoundTag();
                player.m_128362_("Id", id);
                player.m_128359_("Name", name);
                list.add(player);
            });
            return list;
        }
    }
}
