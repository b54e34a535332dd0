package testhost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import com.brirono.dealt_force_skills.character.CharacterSelectionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the host once per test run (in surefire's working folder under target/), from an empty
 * world and config, with one op player "Dev". The tests share that world and player.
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

    /**
     * Each test starts with no character, an empty inventory, full health and no hurt time, no experience, no
     * effects, no motion and no open screen.
     */
    @BeforeEach
    void resetPlayer() {
        ServerPlayer player = Main.player();
        CharacterSelectionManager.clearSelectedCharacter(player, false);
        player.m_150109_().m_6211_();
        player.m_21219_();
        player.m_21153_(player.m_21233_());
        player.f_19802_ = 0;
        player.f_36078_ = 0;
        player.f_36079_ = 0;
        player.f_36080_ = 0.0F;
        player.m_20334_(0.0D, 0.0D, 0.0D);
        Minecraft.m_91087_().m_91152_(null);
        Main.run("tick");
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
