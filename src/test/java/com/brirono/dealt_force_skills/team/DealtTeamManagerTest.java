/*
 * Runs squad actions end to end, sending each one from the client of the player who acts. Results
 * are checked through Dev's start page snapshot and DealtTeamManager queries. The host has one
 * client, so mate() and act() log in under another name and then switch back to Dev. mates records
 * every name used, so leave() can make each one leave and drop them from the player list before
 * Dev leaves. act() captures standard output during the send, and refusal messages are matched
 * against that output.
 */
package com.brirono.dealt_force_skills.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.network.C2S_StartPageAction;
import com.brirono.dealt_force_skills.network.C2S_StartPageAction.Action;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_StartPageSnapshot;
import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ralrator.DeltaForce.java.client.screen.StartGameScreen;
import testhost.HostTest;

class DealtTeamManagerTest extends HostTest {
    /**
     * Names logged in during the current test, replayed by leave().
     */
    private final List<String> mates = new ArrayList<>();

    /** Logs the player in on the client, which then plays Dev again. */
    private ServerPlayer mate(String name) {
        // player() now returns the newly logged-in player, so it is read before switching back to
        // Dev.
        run("login " + name);
        ServerPlayer p = player();
        run("login Dev");
        mates.add(name);
        return p;
    }

    @AfterEach
    void leave() {
        // Iterates over a copy because mate() adds the name to mates again while the loop runs.
        for (String name : List.copyOf(mates)) {
            ServerPlayer p = mate(name);
            act(p, Action.LEAVE, null, "");
            // This is the same call offlineAndFullRefused uses to take a player offline.
            player().f_8924_.m_6846_().m_11286_(p);
        }
        act(player(), Action.LEAVE, null, "");
        StartGameScreen.resetSessionState();
    }

    /** One start page action, sent by the client playing that player; returns what was printed. */
    private static String act(ServerPlayer by, Action action, ServerPlayer target, String team) {
        // Logging in as the acting player makes the message come from that player's client.
        run("login " + by.m_36316_().getName());
        // A null target is sent as a null UUID. Actions that name no player use the team string
        // instead.
        C2S_StartPageAction msg = new C2S_StartPageAction(action, target == null ? null : target.m_20148_(), team);
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            NetworkHandler.sendToServer(msg);
        } finally {
            System.setOut(old);
            run("login Dev");
        }
        return out.toString();
    }

    /** Dev's start page, as the client gets it on opening the page. */
    private static S2C_StartPageSnapshot page() throws ReflectiveOperationException {
        // The field is read right after the request. The test depends on the snapshot already
        // being stored by then.
        StartGameScreen.requestSnapshot();
        Field f = StartGameScreen.class.getDeclaredField("snapshot");
        f.setAccessible(true);
        // The field is static, so get(null) reads it without an instance.
        return (S2C_StartPageSnapshot) f.get(null);
    }

    /** Create, request and decline, invite, decline and accept, promote, kick, request and accept, leave. */
    @Test
    void squadLifecycle() throws Exception {
        ServerPlayer mate = mate("Mate");
        act(player(), Action.CREATE, null, "");
        // A new squad takes its creator's name, which other players then use as the team string
        // when they request or accept.
        assertEquals("Dev", page().teamName());
        act(mate, Action.REQUEST_JOIN, null, "Dev");
        assertEquals("Mate", page().joinRequests().get(0).name());
        act(player(), Action.DECLINE_JOIN, mate, "");
        assertTrue(page().joinRequests().isEmpty());
        act(player(), Action.INVITE, mate, "");
        // Invitations are read from the mate's own view, because page() only shows Dev's side.
        assertEquals(1, DealtTeamManager.persistentSquadView(mate).invitations().size());
        act(mate, Action.DECLINE_INVITE, null, "Dev");
        assertTrue(DealtTeamManager.persistentSquadView(mate).invitations().isEmpty());
        act(player(), Action.INVITE, mate, "");
        act(mate, Action.ACCEPT_INVITE, null, "Dev");
        assertEquals(2, page().members().size());
        assertTrue(DealtTeamManager.areTeammates(player(), mate));
        act(player(), Action.PROMOTE, mate, "");
        assertEquals(mate.m_20148_(), page().leaderId());
        // After the promotion the mate leads and can kick Dev. Dev's page then shows no team, and
        // the list holds the mate's squad with 1 member.
        act(mate, Action.KICK, player(), "");
        assertEquals("", page().teamName());
        assertEquals(1, page().teams().get(0).memberCount());
        act(player(), Action.REQUEST_JOIN, null, "Dev");
        act(mate, Action.ACCEPT_JOIN, player(), "");
        // The list leaves out the player asked about, so Dev's online teammates are just the mate.
        assertEquals(List.of(mate), DealtTeamManager.onlineTeammates(player()));
        act(player(), Action.LEAVE, null, "");
        act(mate, Action.LEAVE, null, "");
        // Once both members leave, the squad is gone from the team list as well.
        assertTrue(page().teamName().isEmpty() && page().teams().isEmpty());
    }

    /** Refused: acting on an offline player, and a fourth member. */
    @Test
    void offlineAndFullRefused() throws Exception {
        ServerPlayer a = mate("A");
        ServerPlayer b = mate("B");
        ServerPlayer c = mate("C");
        act(player(), Action.CREATE, null, "");
        // The player is built with a random id and never added to the server's list, so the invite
        // is refused as offline.
        assertTrue(act(player(), Action.INVITE, new ServerPlayer(player().f_8924_, player().m_284548_(),
                new GameProfile(UUID.randomUUID(), "Gone")), "").contains("该玩家当前不在线。"));
        act(a, Action.REQUEST_JOIN, null, "Dev");
        // A's request is still pending while A goes offline, so accepting it is refused and the
        // squad stays at 1 member.
        player().f_8924_.m_6846_().m_11286_(a);
        assertTrue(act(player(), Action.ACCEPT_JOIN, a, "").contains("该玩家当前不在线。"));
        assertEquals(1, page().members().size());
        // Logging A in again gives a new player object, so a is reassigned before the accept.
        a = mate("A");
        act(player(), Action.ACCEPT_JOIN, a, "");
        act(player(), Action.INVITE, b, "");
        act(b, Action.ACCEPT_INVITE, null, "Dev");
        assertEquals(3, page().members().size());
        player().f_8924_.m_6846_().m_11286_(a);
        // A still counts as one of the 3 members while offline, but kicking A is refused.
        assertTrue(act(player(), Action.KICK, a, "").contains("该玩家当前不在线。"));
        // With 3 members, inviting C gets the cannot-invite refusal, not the offline one.
        assertTrue(act(player(), Action.INVITE, c, "").contains("无法邀请该玩家。"));
    }
}
