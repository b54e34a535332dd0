package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraft.server.MinecraftServer;

/**
 * Player settings in dealtforceplayer.toml under the config directory. Saved only on flush.
 */
public final class DealtForcePlayerConfig {
    public static final String FILE_NAME = "dealtforceplayer.toml";
    private static final TomlConfigFile FILE = new TomlConfigFile(FILE_NAME, false, null);

    private DealtForcePlayerConfig() {
    }

    public static synchronized boolean reload() {
        return FILE.reload();
    }

    /**
     * Runs after a reload with a server. No code in the tree reads a key of this file, so there is
     * no value to put on the online players; the file is loaded (created when absent) and any
     * pending change is saved.
     */
    public static synchronized void applyToAll(MinecraftServer server) {
        FILE.config();
        FILE.flush();
    }

    public static synchronized CommentedFileConfig rawConfig() {
        return FILE.config();
    }

    public static synchronized void markDirty() {
        FILE.markDirty();
    }

    public static synchronized void flush() {
        FILE.flush();
    }
}
