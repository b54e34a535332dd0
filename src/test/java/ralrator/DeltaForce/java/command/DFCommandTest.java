/*
 * Drives the /df command through the shared host and checks both the text each command answers and
 * the state it leaves behind: per-player balance files under the world's economy folder, variable
 * lookups, the game-auth lock, and the feature flags and health read back through DeltaForce and
 * DFGameManager. The economy, variable and health checks each use a player name of their own
 * (EconT4, VarT4, HpT4), so values written by one test are not read by another in the world that
 * HostTest shares. Flags switched on are switched back off, and Dev's health is restored, because
 * later tests run on the same host.
 */
package ralrator.DeltaForce.java.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.network.C2S_ClearSelectedCharacter;
import com.brirono.dealt_force_skills.network.C2S_SelectCharacter;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.client.DFGameAuthConfig;
import ralrator.DeltaForce.java.client.screen.StartGameScreen;
import ralrator.DeltaForce.java.dfgame.DFGameManager;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DFCommandTest extends HostTest {
    /**
     * Relative to the host's working folder; each currency has a subfolder with one JSON file per
     * player, as the havoc_coin/EconT4.json path below shows.
     */
    private static final Path ECON = Path.of("world/deltaforce/economy");

    /** add/take change the balance file and answer the new balance; take stops at the min 0; add 0 is refused. */
    @Test
    void economyAddTake() throws Exception {
        Path file = ECON.resolve("havoc_coin/EconT4.json");
        assertTrue(run("/df economy havoc_coin add EconT4 50").contains("(balance: 50)"));
        // The balance is written as a quoted string, so the check looks for "50" with its quotes.
        assertTrue(Files.readString(file).contains("\"50\""));
        // Taking 80 from 50 answers 0 rather than -30, because take clamps the balance at zero.
        assertTrue(run("/df economy havoc_coin take EconT4 80").contains("(balance: 0)"));
        assertTrue(Files.readString(file).contains("\"0\""));
        // An amount of 0 is rejected by the argument's minimum of 1 before the command body runs,
        // so the file still holds 0.
        assertTrue(run("/df economy havoc_coin add EconT4 0").contains("Integer must not be less than 1"));
        assertTrue(Files.readString(file).contains("\"0\""));
    }

    /** Each listed variable answers from its store; an unknown variable or player is named as such. */
    @Test
    void testVariables() {
        run("/df economy delta_coin add VarT4 7");
        // VarT4 has only delta_coin set; the missing havoc_coin reads as 0, while an unknown
        // player name answers Invalid player instead.
        assertTrue(run("/df test delta_coin VarT4").contains("delta_coin = 7"));
        assertTrue(run("/df test havoc_coin VarT4").contains("havoc_coin = 0"));
        assertTrue(run("/df test havoc_coin NobodyT4").contains("havoc_coin = Invalid player"));
        // Clears any character on the server manager and through a clear packet, so the selection
        // below starts from none.
        CharacterSelectionManager.clearNormalPlayer(player());
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
        NetworkHandler.sendToServer(new C2S_SelectCharacter("dealt_force_skills:recon/luna"));
        // The packets are handled on the tick, so the operator lookups only see Luna after it.
        run("tick");
        assertTrue(run("/df test operatorname").contains("operatorname = Luna"));
        // This only checks that, with Luna selected, Dev is not reported as having no operator.
        assertFalse(run("/df test operatortype Dev").contains("No operator"));
        NetworkHandler.sendToServer(new C2S_ClearSelectedCharacter(false));
        run("tick");
        assertTrue(run("/df test operatortype Dev").contains("No operator selected"));
        // Compares against the client's own friends count, whatever it is, rather than a fixed
        // number.
        assertTrue(run("/df test online_friends").contains("online_friends = " + StartGameScreen.getOnlineFriendsCount()));
        assertTrue(run("/df test bogus").contains("bogus = Unknown variable: bogus"));
    }

    /** A wrong password locks the gate: /df game t is refused, also after the file is loaded again; no password is stored. */
    @Test
    void gameVerifyLocks() throws Exception {
        // One wrong password is enough; the reply to /df game t then carries the permanent-lock
        // text.
        run("/df game verify wrong");
        assertTrue(run("/df game t").contains("已永久锁定"));
        assertFalse(Files.readString(Path.of(".RALRATOR_ALL_MODCONFIG/dfgame-auth.json")).contains("password"));
        // Calls the private static load by reflection to re-read the auth file from disk, showing
        // that the lock survives a reload and is not held only in memory.
        Method load = DFGameAuthConfig.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(null);
        assertTrue(DFGameAuthConfig.getInstance().isLocked());
        assertTrue(run("/df game t").contains("已永久锁定"));
        assertFalse(DeltaForce.isDFGameEnabled());
    }

    /** lockui, custominv and main set their flags; hp sets the pool of self or a named player, bounded to 0..100. */
    @Test
    void flagsAndHp() {
        // The finally turns custominv and main off even if an assertion fails, so later tests on
        // the shared host start with them disabled; lockui is turned off inside the try.
        try {
            run("/df game lockui t");
            run("/df game custominv t");
            run("/df main t");
            assertTrue(DeltaForce.isDFLockAllScreensEnabled() && DeltaForce.isDFCustomInventoryEnabled() && DeltaForce.isDFMainEnabled());
            run("/df game lockui f");
            assertFalse(DeltaForce.isDFLockAllScreensEnabled());
        } finally {
            run("/df game custominv f");
            run("/df main f");
        }
        // Without a player name, hp sets the health of the sender, Dev.
        run("/df hp 40");
        assertEquals(40.0, DFGameManager.getHealth("Dev"));
        run("/df hp 30 HpT4");
        assertEquals(30.0, DFGameManager.getHealth("HpT4"));
        // 101 is refused by the argument range, so Dev keeps the 40 set above.
        assertTrue(run("/df hp 101").contains("must not be more than 100"));
        assertEquals(40.0, DFGameManager.getHealth("Dev"));
        // Restores Dev to full health for later tests.
        run("/df hp 100");
    }
}
