/*
 * Carries the start page's data to the client. This is a roster of players with character, health,
 * armor, play time and deaths, plus the viewer's squad view: team name, leader, members, visible
 * teams, invitations and join requests. capture builds it on the server from the player list,
 * CharacterSelectionManager and DealtTeamManager. encode and decode must keep the same field
 * order, and decode caps each list through readCount. handle passes the decoded message to
 * StartGameScreen on the client thread.
 */
package com.brirono.dealt_force_skills.network;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.team.DealtTeamManager;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import ralrator.DeltaForce.java.client.screen.StartGameScreen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2C_StartPageSnapshot(List<RosterEntry> roster, String teamName, UUID leaderId,
                                    List<MemberEntry> members, List<TeamEntry> teams,
                                    List<InviteEntry> invitations, List<JoinRequestEntry> joinRequests) {
  /**
   * characterId is an empty string when the player has no selected character. playTimeTicks and
   * deaths come from the player's stat counters.
   */
  public record RosterEntry(UUID playerId, String name, String characterId, float health, float maxHealth,
                            int armor, long playTimeTicks, int deaths) {}
  public record MemberEntry(UUID playerId, String name, boolean online) {}
  public record TeamEntry(String name, String leaderName, int memberCount, boolean joinRequested) {}
  public record InviteEntry(String teamName, String leaderName) {}
  public record JoinRequestEntry(UUID playerId, String name) {}
  /**
   * In decode, each of the five lists is checked against this cap on its own. encode writes any
   * size.
   */
  private static final int MAX_ENTRIES = 512;

  public static S2C_StartPageSnapshot capture(ServerPlayer viewer) {
    List<RosterEntry> roster = new ArrayList<>();
    // The roster has one entry for every player in the iterated list, whatever their team.
    for (ServerPlayer player : viewer.f_8924_.m_6846_().m_11314_()) {
      roster.add(new RosterEntry(player.m_20148_(), player.m_36316_().getName(),
          CharacterSelectionManager.getSelectedCharacterId(player).orElse(""),
          player.m_21223_(), player.m_21233_(), player.m_21230_(), player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_)),
              player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_))));
    }
    DealtTeamManager.PersistentSquadView squad = DealtTeamManager.persistentSquadView(viewer);
    // The squad's nested entries are mapped into this message's own record types, so only the
    // fields listed here are sent.
    return new S2C_StartPageSnapshot(List.copyOf(roster), squad.teamName(), squad.leaderId(),
        squad.members().stream().map(member -> new MemberEntry(member.playerId(), member.name(), member.online())).toList(),
        squad.teams().stream().map(team -> new TeamEntry(team.name(), team.leaderName(), team.memberCount(), team.joinRequested())).toList(),
        squad.invitations().stream().map(invite -> new InviteEntry(invite.teamName(), invite.leaderName())).toList(),
        squad.joinRequests().stream().map(request -> new JoinRequestEntry(request.playerId(), request.name())).toList());
  }

  /**
   * Writes the roster, team name, optional leader, then members, teams, invitations and join
   * requests, each list prefixed by its count. decode reads them back in this exact sequence.
   */
  public static void encode(S2C_StartPageSnapshot msg, FriendlyByteBuf buf) {
    buf.m_130130_(msg.roster.size());
    for (RosterEntry entry : msg.roster) {
      buf.m_130077_(entry.playerId);
      buf.m_130072_(entry.name, 64);
      buf.m_130072_(entry.characterId, 128);
      buf.writeFloat(entry.health);
      buf.writeFloat(entry.maxHealth);
      buf.m_130130_(entry.armor);
      buf.m_130103_(entry.playTimeTicks);
      buf.m_130130_(entry.deaths);
    }
    buf.m_130072_(msg.teamName, 64);
    // leaderId may be null. A presence flag is written first, and the UUID follows only when the
    // flag is true.
    buf.writeBoolean(msg.leaderId != null);
    if (msg.leaderId != null) buf.m_130077_(msg.leaderId);
    buf.m_130130_(msg.members.size());
    for (MemberEntry entry : msg.members) {
      buf.m_130077_(entry.playerId);
      buf.m_130072_(entry.name, 64);
      buf.writeBoolean(entry.online);
    }
    buf.m_130130_(msg.teams.size());
    for (TeamEntry entry : msg.teams) {
      buf.m_130072_(entry.name, 64);
      buf.m_130072_(entry.leaderName, 64);
      buf.m_130130_(entry.memberCount);
      buf.writeBoolean(entry.joinRequested);
    }
    buf.m_130130_(msg.invitations.size());
    for (InviteEntry entry : msg.invitations) {
      buf.m_130072_(entry.teamName, 64);
      buf.m_130072_(entry.leaderName, 64);
    }
    buf.m_130130_(msg.joinRequests.size());
    for (JoinRequestEntry entry : msg.joinRequests) {
      buf.m_130077_(entry.playerId);
      buf.m_130072_(entry.name, 64);
    }
  }

  public static S2C_StartPageSnapshot decode(FriendlyByteBuf buf) {
    // Each list's count is read through readCount, so a bad count fails before any element is
    // read. Within a constructor call, the fields are read left to right in encode's order.
    List<RosterEntry> roster = new ArrayList<>(); int count = readCount(buf, "roster");
    for (int i = 0; i < count; i++) roster.add(new RosterEntry(buf.m_130259_(), buf.m_130136_(64), buf.m_130136_(128), buf.readFloat(), buf.readFloat(), buf.m_130242_(), buf.m_130258_(), buf.m_130242_()));
    // leaderId stays null when the presence flag is false.
    String teamName = buf.m_130136_(64); UUID leaderId = buf.readBoolean() ? buf.m_130259_() : null;
    List<MemberEntry> members = new ArrayList<>(); count = readCount(buf, "members");
    for (int i = 0; i < count; i++) members.add(new MemberEntry(buf.m_130259_(), buf.m_130136_(64), buf.readBoolean()));
    List<TeamEntry> teams = new ArrayList<>(); count = readCount(buf, "teams");
    for (int i = 0; i < count; i++) teams.add(new TeamEntry(buf.m_130136_(64), buf.m_130136_(64), buf.m_130242_(), buf.readBoolean()));
    List<InviteEntry> invitations = new ArrayList<>(); count = readCount(buf, "invitations");
    for (int i = 0; i < count; i++) invitations.add(new InviteEntry(buf.m_130136_(64), buf.m_130136_(64)));
    List<JoinRequestEntry> joinRequests = new ArrayList<>(); count = readCount(buf, "join requests");
    for (int i = 0; i < count; i++) joinRequests.add(new JoinRequestEntry(buf.m_130259_(), buf.m_130136_(64)));
    return new S2C_StartPageSnapshot(List.copyOf(roster), teamName, leaderId, List.copyOf(members), List.copyOf(teams), List.copyOf(invitations), List.copyOf(joinRequests));
  }

  public static void handle(S2C_StartPageSnapshot msg, Supplier<NetworkEvent.Context> ctx) {
    // The snapshot is handed to the start screen only on the client distribution, on the main
    // thread.
    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> StartGameScreen.acceptSnapshot(msg)));
    ctx.get().setPacketHandled(true);
  }

  /**
   * The label only names the list in the error message. For example, a teams count of 600 fails
   * with "Invalid start-page teams count: 600".
   */
  private static int readCount(FriendlyByteBuf buf, String label) {
    int count = buf.m_130242_();
    if (count < 0 || count > MAX_ENTRIES) throw new io.netty.handler.codec.DecoderException("Invalid start-page " + label + " count: " + count);
    return count;
  }
}
