/*
 * Exercises /df dfs against the TOML files in the config folder, checking each change both live,
 * through DealtForceConfig and ClientHudLayout, and on disk through onDisk, which parses the file
 * afresh. The key under test is set to 3300 and then to 3200. The HUD offset, scale and layout are
 * set back at the end for later tests on the shared host.
 */
package ralrator.DeltaForce.java.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.client.ClientHudLayout;
import com.brirono.dealt_force_skills.config.DealtForceConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class DfsCommandTest extends HostTest {
    private static final String KEY = "special_operations_base.upgrades.training_center.level_5.havoc_coin";

    private static Object onDisk(String file, String path) throws Exception {
        return new TomlParser().parse(Files.readString(Path.of("config", file))).get(path);
    }

    /** set changes the file and the live value, a bad value is refused; layout, x and scale move the HUD; reload answers. */
    @Test
    void dfsSetLayoutReload() throws Exception {
        assertTrue(run("/df dfs list dealtforce.toml").contains("=== dealtforce.toml ==="));
        assertTrue(run("/df dfs set " + KEY + " abc").contains("\"abc\" 格式错误"));
        assertTrue(run("/df dfs set " + KEY + " 3300").contains("并已生效"));
        assertEquals(3300L, DealtForceConfig.longValue(KEY, 0L));
        assertEquals(3300, onDisk("dealtforce.toml", KEY));
        assertTrue(run("/df dfs get " + KEY).contains("3300"));
        run("/df dfs set " + KEY + " 3200");

        run("/df dfs layout t");
        // x(8) is read before the offset is set to 12, so the check holds whatever offset the
        // layout already adds.
        int x = ClientHudLayout.x(8);
        run("/df dfs x 12");
        assertEquals(x + 12, ClientHudLayout.x(8));
        run("/df dfs scale 1.5");
        assertEquals(1.5F, ClientHudLayout.buttonScale());
        assertEquals(12, onDisk("dealthudlayout.toml", "global.x_offset"));
        run("/df dfs x 0");
        run("/df dfs scale 1.0");
        run("/df dfs layout f");
        // With the offset back at 0 and the layout off, x(8) returns its base of 8 unchanged.
        assertEquals(8, ClientHudLayout.x(8));
        assertTrue(run("/df dfs reload").contains("已重新加载全部 DFS 配置"));
    }
}
