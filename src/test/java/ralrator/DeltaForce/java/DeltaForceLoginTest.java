/*
 * Tests EeconomyManager's currency files by working on the world's economy folder directly. The
 * first test deletes Dev's two files, loads a config with initial amounts and posts a login event.
 * It then expects both files written again, and a malformed file for another name renamed with a
 * .no suffix and reported. capture() collects standard output during the event so that the report
 * can be checked. Touched files are rewritten or restored in finally blocks so later tests see the
 * same folder.
 */
package ralrator.DeltaForce.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DeltaForceLoginTest extends HostTest {
    /**
     * A relative path, resolved against the host's working directory.
     */
    private static final Path ECON = Path.of("world/deltaforce/economy");

    /**
     * The output is encoded and decoded as UTF-8, so non-ASCII text in reports survives the round
     * trip.
     */
    private static String capture(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Login writes each currency's file with the configured initial amount and reports a corrupt file with its .no path. */
    @Test
    void loginCreatesFilesAndReportsCorrupt() throws Exception {
        Path config = ECON.resolve("config.json");
        Path havoc = ECON.resolve("havoc_coin/Dev.json");
        Path delta = ECON.resolve("delta_coin/Dev.json");
        // The originals are saved so the finally block can put Dev's balances back.
        String havocBefore = Files.readString(havoc);
        String deltaBefore = Files.readString(delta);
        Files.delete(havoc);
        Files.delete(delta);
        Path bad = ECON.resolve("havoc_coin/BrokenT4.json");
        Files.writeString(bad, "{not json");
        try {
            // delta_coin is given as the string "3". The assertion below shows it is still taken
            // as the amount 3.
            Files.writeString(config, "{\"initial_quantity\":[{\"havoc_coin\":250,\"delta_coin\":\"3\"}]}");
            EeconomyManager.getInstance().loadConfig(config);
            // Reading the corrupt file gives 250, the configured initial amount.
            assertTrue(run("/df test havoc_coin BrokenT4").contains("havoc_coin = 250"));
            String out = capture(() -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player())));
            // Amounts are stored as quoted strings, which is why the check looks for "250" with
            // quotes.
            assertTrue(Files.readString(havoc).contains("\"250\"") && Files.readString(delta).contains("\"3\""));
            assertTrue(Files.exists(ECON.resolve("havoc_coin/BrokenT4.json.no")));
            // The captured output is passed as the failure message, so a mismatch shows what was
            // printed.
            assertTrue(out.contains("BrokenT4.json") && out.contains(bad.toAbsolutePath() + ".no"), out);
        } finally {
            // Zero amounts are loaded before the config is deleted, so the manager does not keep
            // 250 and 3 for other tests.
            Files.writeString(config, "{\"initial_quantity\":[{\"havoc_coin\":0,\"delta_coin\":0}]}");
            EeconomyManager.getInstance().loadConfig(config);
            Files.delete(config);
            Files.writeString(havoc, havocBefore);
            Files.writeString(delta, deltaBefore);
        }
    }

    /** A config amount that is not an integer, and a currency file without its amount, are moved aside and recorded. */
    @Test
    void wrongShapesMovedAside() throws Exception {
        Path config = ECON.resolve("config.json");
        // 1.5 is not an integer, so the whole config file is moved to config.json.no.
        Files.writeString(config, "{\"max\":[{\"havoc_coin\":1.5}]}");
        EeconomyManager.getInstance().loadConfig(config);
        assertTrue(Files.exists(ECON.resolve("config.json.no")));
        // The file has no amount key. It reads as 0 and is moved aside too.
        Files.writeString(ECON.resolve("havoc_coin/NoAmountT4.json"), "{\"x\":\"5\"}");
        assertTrue(run("/df test havoc_coin NoAmountT4").contains("havoc_coin = 0"));
        assertTrue(Files.exists(ECON.resolve("havoc_coin/NoAmountT4.json.no")));
        // One failure entry is expected for each of the two names.
        assertEquals(2, EeconomyManager.getInstance().getFailedFiles().stream()
                .filter(f -> f.fileName.equals("config.json") || f.fileName.equals("NoAmountT4.json")).count());
    }
}
