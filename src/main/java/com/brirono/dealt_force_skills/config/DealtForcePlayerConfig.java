package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Player settings in dealtforceplayer.toml under the config directory. Saved only on flush.
 */
public final class DealtForcePlayerConfig {
    public static final String FILE_NAME = "dealtforceplayer.toml";
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/player_config");

    private static CommentedFileConfig config;
    private static boolean dirty;

    private DealtForcePlayerConfig() {
    }

    public static synchronized boolean reload() {
        // A fresh config is loaded before the swap; on a load failure the old one stays in use.
        CommentedFileConfig replacement = CommentedFileConfig.builder(configPath()).sync().build();
        try {
            replacement.load();
        } catch (RuntimeException error) {
            replacement.close();
            LOGGER.error("Unable to reload {}; keeping the previous configuration", FILE_NAME, error);
            return false;
        }
        CommentedFileConfig previous = config;
        config = replacement;
        dirty = false;
        if (previous != null) {
            previous.close();
        }
        return true;
    }

    /**
     * Runs after a reload with a server. No code in the tree reads a key of this file, so there is
     * no value to put on the online players; the file is loaded (created when absent) and any
     * pending change is saved.
     */
    public static synchronized void applyToAll(MinecraftServer server) {
        config();
        flush();
    }

    public static synchronized CommentedFileConfig rawConfig() {
        return config();
    }

    public static synchronized void markDirty() {
        dirty = true;
    }

    public static synchronized void flush() {
        // Saves only after a change, and never creates the config just to save it.
        if (config != null && dirty) {
            config.save();
            dirty = false;
        }
    }

    private static CommentedFileConfig config() {
        if (config == null) {
            config = CommentedFileConfig.builder(configPath()).sync().build();
            config.load();
        }
        return config;
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }
}
