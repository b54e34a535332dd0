package testhost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;

/**
 * Boots the host once per test run (in surefire's working folder under target/), from an empty
 * world and config, with one op player "Dev".
 */
public abstract class HostTest {
    static {
        for (String dir : new String[] {"world", "config", ".RALRATOR_ALL_MODCONFIG"}) {
            delete(Path.of(dir));
        }
    }

    @BeforeAll
    static void boot() {
        Main.start("Dev", 4);
    }

    protected static String run(String line) {
        return Main.run(line);
    }

    protected static ServerPlayer player() {
        return Main.player();
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
