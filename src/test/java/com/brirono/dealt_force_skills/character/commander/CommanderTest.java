/*
 * Exercises the commander's screens, packets and server state end to end: each packet goes to the
 * server through NetworkHandler followed by a tick, then both CommanderStateManager on the server
 * and ClientCommanderState on the client are checked, so each assertion also covers the sync.
 * Screens and the HUD are read as text from the host's "screen" command and Drawn, and widgets are
 * clicked by their drawn label. Tactical points are set directly before each purchase so costs
 * show up as exact balances. After each test the screen is closed and the character cleared.
 */
package com.brirono.dealt_force_skills.character.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.character.ClientCommanderState;
import com.brirono.dealt_force_skills.client.screen.CommanderPassiveScreen;
import com.brirono.dealt_force_skills.client.screen.CommanderScreen;
import com.brirono.dealt_force_skills.entity.DWolfHandCannonGrenadeEntity;
import com.brirono.dealt_force_skills.network.C2S_BuyCommanderBranchUpgrade;
import com.brirono.dealt_force_skills.network.C2S_BuyCommanderUpgrade;
import com.brirono.dealt_force_skills.network.C2S_ClearSelectedCharacter;
import com.brirono.dealt_force_skills.network.C2S_CommanderSupport;
import com.brirono.dealt_force_skills.network.C2S_OpenCommanderScreen;
import com.brirono.dealt_force_skills.network.C2S_SetCommanderSkill;
import com.brirono.dealt_force_skills.network.C2S_ToggleCommanderPassive;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.skill.KitHost;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testhost.Drawn;

class CommanderTest extends KitHost {
    /**
     * Namespace prefix of the character ids sent in packets.
     */
    private static final String DF = "dealt_force_skills:";

    /**
     * Selects the commander at x and fails at once if that did not make the player a commander.
     */
    private static ServerPlayer select(double x) {
        select("boss/commander", x);
        assertTrue(CommanderStateManager.isCommander(player()));
        return player();
    }

    /**
     * Sets the balance and hands back whatever the setter returns; survivalPoints uses it as its
     * baseline.
     */
    private static long points(long n) {
        return CommanderStateManager.setTacticalPoints(player(), n);
    }

    /**
     * One tick after each packet, after which the tests read state on both sides.
     */
    private static void send(Object packet) {
        NetworkHandler.sendToServer(packet);
        run("tick");
    }

    /**
     * Finds the first screen-dump line starting with "[widget " and ending with the label, and
     * clicks the index between that 8-character prefix and the closing bracket. Returns the
     * click's output, which a test searches for a chat line; throws if no widget matches.
     */
    private static String clickLabel(String text) {
        String[] lines = run("screen").split("\n");
        for (String line : lines) {
            if (line.endsWith(" " + text) && line.startsWith("[widget ")) {
                return run("click " + line.substring(8, line.indexOf(']')));
            }
        }
        throw new AssertionError("no widget " + text);
    }

    @AfterEach
    void reset() {
        // Closes any open screen so the next test starts with none.
        Minecraft.m_91087_().m_91152_(null);
        send(new C2S_ClearSelectedCharacter(false));
    }

    /**
     * Job 1: a tap of the select key opens the support screen, a hold the skill screen, showing the synced points;
     * their buttons name the supports, branches, choices and upgrades with their values.
     */
    @Test
    void selectKeyOpensScreen() {
        select(700.5);
        points(1234);
        // A tap of the select key, followed by a tick, opens the support screen.
        run("key key.dealt_force_skills.character_select");
        run("tick");
        assertInstanceOf(CommanderScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals("Commander Support|Tactical points: 1234|", Drawn.screen());
        // The nuclear strike is listed at 20000 points with no cooldown.
        assertTrue(run("screen").contains(" Tactical Nuclear Strike (20000 pts, 0s)\n"));
        clickLabel("Show branches");
        assertTrue(run("screen").contains(" D-Wolf: Efficient Stamina (10000)\n"));
        // Closes the support screen, then asks the server for the skill screen, the one a hold
        // opens.
        Minecraft.m_91087_().m_91152_(null);
        send(new C2S_OpenCommanderScreen(false));
        assertEquals("Commander Skills|Tactical points: 1234|", Drawn.screen());
        String screen = run("screen");
        // The skill screen must show display names, never raw ids with the namespace.
        assertTrue(screen.contains(" Core 1: ") && screen.contains(" Gene Lv ") && !screen.contains("dealt_force_skills"), screen);
    }

    /** Job 2: a donor picked in the skill screen becomes the slot's source; one with no such skill is not offered and is refused. */
    @Test
    void chooseDonor() {
        ServerPlayer player = select(703.5);
        // Gives ACTIVE_1 a source first so the skill screen has a slot choice to open.
        send(new C2S_SetCommanderSkill(CommanderSkillChoice.ACTIVE_1, DF + "assault/d_wolf"));
        send(new C2S_OpenCommanderScreen(false));
        // Widget 0 opens the donor list; Vyron, with no such skill, must not be in it.
        run("click 0");
        assertFalse(run("screen").contains("Vyron"));
        clickLabel("Nox");
        // An extra tick lets the choice reach the client.
        run("tick");
        assertEquals(DF + "assault/nox", CommanderStateManager.selectedSource(player, CommanderSkillChoice.ACTIVE_1).orElse(""));
        assertEquals(DF + "assault/nox", ClientCommanderState.source(CommanderSkillChoice.ACTIVE_1));
        // Sent directly, Vyron is refused: the client's source stays Nox.
        send(new C2S_SetCommanderSkill(CommanderSkillChoice.ACTIVE_1, DF + "assault/vyron"));
        assertEquals(DF + "assault/nox", ClientCommanderState.source(CommanderSkillChoice.ACTIVE_1));
    }

    /** Job 3: passives toggle, four at most until Gene MAX lifts the limit. */
    @Test
    void passives() {
        ServerPlayer player = select(706.5);
        // Four passives fill the limit, so Nox is refused until Stinger is switched off.
        for (String id : new String[] {"assault/d_wolf", "support/stinger", "engineer/gizmo", "recon/luna"}) {
            send(new C2S_ToggleCommanderPassive(DF + id, true));
        }
        send(new C2S_ToggleCommanderPassive(DF + "assault/nox", true));
        assertFalse(CommanderStateManager.hasInheritedPassive(player, DF + "assault/nox"));
        send(new C2S_ToggleCommanderPassive(DF + "support/stinger", false));
        send(new C2S_ToggleCommanderPassive(DF + "assault/nox", true));
        assertTrue(CommanderStateManager.hasInheritedPassive(player, DF + "assault/nox"));
        assertFalse(CommanderStateManager.hasInheritedPassive(player, DF + "support/stinger"));
        assertTrue(ClientCommanderState.isPassiveEnabled(DF + "assault/nox"));
        // Half the long range, enough points for every Gene level.
        points(Long.MAX_VALUE / 2);
        // Buys one Gene level per packet, from the current level up to the maximum.
        for (int i = CommanderStateManager.geneLevel(player); i < CommanderUpgrade.GENE.maxLevel(); i++) {
            send(new C2S_BuyCommanderUpgrade(CommanderUpgrade.GENE));
        }
        // With Gene at max, Stinger comes back as a fifth passive.
        send(new C2S_ToggleCommanderPassive(DF + "support/stinger", true));
        assertEquals(5, CommanderStateManager.enabledPassives(player).size());
        assertEquals(5, ClientCommanderState.enabledPassiveCount());
        // Removes the commander's saved data and ticks so the passives do not carry into later
        // tests.
        player.getPersistentData().m_128473_("dealt_force_skills.commander");
        run("tick");
    }

    /** Job 4: upgrades and branch upgrades spend points; too few points or an owned branch change nothing. */
    @Test
    void upgrades() {
        ServerPlayer player = select(709.5);
        int level = CommanderStateManager.upgradeLevel(player, CommanderUpgrade.EFFICIENCY);
        // Exactly the next level's cost: a successful buy leaves 0, so the second buy is refused
        // for lack of points.
        points(CommanderUpgrade.EFFICIENCY.cost(level));
        send(new C2S_BuyCommanderUpgrade(CommanderUpgrade.EFFICIENCY));
        assertEquals(level + 1, ClientCommanderState.upgradeLevel(CommanderUpgrade.EFFICIENCY));
        assertEquals(0, CommanderStateManager.tacticalPoints(player));
        send(new C2S_BuyCommanderUpgrade(CommanderUpgrade.EFFICIENCY));
        assertEquals(level + 1, CommanderStateManager.upgradeLevel(player, CommanderUpgrade.EFFICIENCY));
        CommanderBranchUpgrade branch = CommanderBranchUpgrade.NOX_FLASH_ROTOR;
        // One point short: the branch is refused.
        points(branch.cost() - 1);
        send(new C2S_BuyCommanderBranchUpgrade(branch));
        assertFalse(CommanderStateManager.ownsBranchUpgrade(player, branch));
        points(branch.cost());
        send(new C2S_BuyCommanderBranchUpgrade(branch));
        assertTrue(ClientCommanderState.ownsBranchUpgrade(branch));
        // Branch already owned: buying again with its cost in hand leaves the balance unchanged.
        points(branch.cost());
        send(new C2S_BuyCommanderBranchUpgrade(branch));
        assertEquals(branch.cost(), CommanderStateManager.tacticalPoints(player));
    }

    /** Job 5: 1200 ticks as the commander earn 200 tactical points. */
    @Test
    void survivalPoints() {
        select(712.5);
        long before = points(0);
        // 1200 ticks earning 200 points averages one point per 6 ticks.
        run("tick 1200");
        assertEquals(before + 200, ClientCommanderState.tacticalPoints());
    }

    /**
     * Job 6: medical support heals, a threat mark armed in the screen marks the mob a middle click aims at;
     * cooldown and missing points refuse without spending.
     */
    @Test
    void supports() {
        ServerPlayer player = select(715.5);
        points(3500);
        player.m_21153_(5.0F);
        // true opens the screen whose buttons list the supports.
        send(new C2S_OpenCommanderScreen(true));
        // The button shows 0s cooldown before use and the chat reply 5s after; 3500 − 3000 leaves
        // 500.
        assertTrue(clickLabel("Medical Support (3000 pts, 0s)").contains("[chat] Support applied: Medical Support (3000 pts, 5s)"));
        run("tick");
        assertEquals(player.m_21233_(), player.m_21223_());
        assertEquals(500, CommanderStateManager.tacticalPoints(player));
        assertTrue(ClientCommanderState.cooldownTicks(CommanderSupport.MEDICAL_SUPPORT) > 0);
        points(3500);
        // The same support during its cooldown is refused and the balance stays 3500.
        send(new C2S_CommanderSupport(CommanderSupport.MEDICAL_SUPPORT, player.m_20182_(), -1, ""));
        assertEquals(3500, CommanderStateManager.tacticalPoints(player));
        // A zombie at x 719.5 to be marked.
        LivingEntity zombie = EntityType.f_20501_.m_20615_(player.m_9236_());
        zombie.m_6021_(719.5, 80.0D, 0.5D);
        player.m_9236_().m_7967_(zombie);
        run("key key.dealt_force_skills.character_select");
        run("tick");
        // Widget 0 on the support screen arms the threat mark.
        run("click 0");
        run("look 719.5 81 0.5");
        // Middle click (button 2) with the view on the zombie places the mark; the balance falls
        // from 3500 to 2500, so the mark cost 1000.
        run("click 0 0 2");
        run("tick");
        assertTrue(CommanderSupportManager.isMarked(zombie));
        assertEquals(2500, CommanderStateManager.tacticalPoints(player));
        assertTrue(CommanderStateManager.supportCooldownTicks(player, CommanderSupport.HIGH_THREAT_MARK) > 0);
        points(1000);
        // 1000 points is too few for area smoke: refused, nothing spent and no cooldown started.
        send(new C2S_CommanderSupport(CommanderSupport.AREA_SMOKE, zombie.m_20182_(), -1, ""));
        assertEquals(1000, CommanderStateManager.tacticalPoints(player));
        assertEquals(0, CommanderStateManager.supportCooldownTicks(player, CommanderSupport.AREA_SMOKE));
        // Removes the zombie from the shared world.
        zombie.m_146870_();
    }

    /** Job 7: the skill key runs the inherited D-Wolf hand cannon. */
    @Test
    void inheritedSkillKey() {
        ServerPlayer player = select(718.5);
        send(new C2S_SetCommanderSkill(CommanderSkillChoice.ACTIVE_1, DF + "assault/d_wolf"));
        // Clears D-Wolf's saved data so the hand cannon starts from its defaults.
        player.getPersistentData().m_128473_("dealt_force_skills.d_wolf");
        run("key key.dealt_force_skills.active_skill_1");
        run("tick");
        // A grenade within 20 blocks shows the key ran the inherited skill.
        assertFalse(player.m_9236_().m_45976_(DWolfHandCannonGrenadeEntity.class, new AABB(player.m_20183_()).m_82400_(20)).isEmpty());
    }

    /** Job 8: the HUD draws the commander's state; the passive screen opens from the skill screen and goes back. */
    @Test
    void hudAndPassiveScreen() {
        select(721.5);
        points(4321);
        // The HUD's first entry is the point balance.
        assertTrue(Drawn.hud().startsWith("Tactical points: 4321|"), Drawn.hud());
        send(new C2S_OpenCommanderScreen(false));
        clickLabel("Configure passives");
        assertInstanceOf(CommanderPassiveScreen.class, Minecraft.m_91087_().f_91080_);
        // "[x]" shows D-Wolf's passive as enabled.
        assertTrue(run("screen").contains("[x] D-Wolf"));
        // The back button is labelled with its untranslated key.
        clickLabel("gui.back");
        assertInstanceOf(CommanderScreen.class, Minecraft.m_91087_().f_91080_);
    }
}
