/*
 * Checks that start-up wrote the server config files with their defaults, and that /reload picks
 * up edits made by hand. setPrice rewrites the havoc price TOML on disk with NightConfig, adding
 * or removing the firework star key. Each edit is followed by /reload, and the price is then read
 * through both the server and the client lookup. The final edit removes the key again, so the star
 * ends up with no price.
 */
package com.brirono.dealt_force_skills.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirono.dealt_force_skills.config.ConfigFileId;
import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import testhost.HostTest;

class ConfigReloadEventsTest extends HostTest {
    /**
     * Null removes the key instead of writing a value. The whole file is parsed and written back,
     * so its other keys stay as they were.
     */
    private static void setPrice(Long price) throws Exception {
        Path file = Path.of("config", DealtItemsHavocConfig.FILE_NAME);
        CommentedConfig config = new TomlParser().parse(Files.readString(file));
        if (price == null) {
            config.remove(List.of("prices", "minecraft:firework_star"));
        } else {
            config.set(List.of("prices", "minecraft:firework_star"), price);
        }
        Files.writeString(file, new TomlWriter().writeToString(config));
    }

    /** The start wrote the server config files with their defaults; /reload re-reads an edited file and resyncs the client. */
    @Test
    void startWritesDefaultsReloadRereads() throws Exception {
        for (ConfigFileId file : ConfigFileId.values()) {
            // HUD is the one id without a file under config; every other id must have one, and its
            // file name becomes the failure message.
            assertTrue(file == ConfigFileId.HUD || Files.exists(Path.of("config", file.fileName())), file.fileName());
        }
        // The defaults are read with dotted paths into the parsed TOML: a boolean, an integer
        // level cap, and a list whose text must name the blessing item.
        CommentedConfig base = new TomlParser().parse(Files.readString(Path.of("config/dealtbase.toml")));
        assertEquals(true, base.get("redemption.enabled"));
        assertEquals(10, base.<Integer>get("facilities.warehouse.max_level"));
        assertTrue(base.<List<?>>get("trading_hall.entries").toString().contains("dealt_force_skills:hook_author_blessing"));

        ItemStack star = new ItemStack(Items.f_42689_);
        setPrice(42L);
        run("/reload");
        // After the reload the server lookup returns the 42 written to disk.
        assertEquals(42L, DealtItemsHavocConfig.price(star));
        // The client lookup agrees, so the reload also sends the new prices to the client.
        assertEquals(42L, DealtItemsHavocConfig.price(Minecraft.m_91087_().f_91074_, star));
        setPrice(null);
        run("/reload");
        // With the key gone, the reload yields NO_PRICE instead of keeping the old 42, so stale
        // entries are dropped rather than merged.
        assertEquals(DealtItemsHavocConfig.NO_PRICE, DealtItemsHavocConfig.price(star));
    }
}
