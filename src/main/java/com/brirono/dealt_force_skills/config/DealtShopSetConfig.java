package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * Shop-set settings in dealtshopset.toml under the config directory. No code in the tree reads a
 * key of it yet; it is reloaded, listed and edited through ConfigAccess, and saved on flush.
 */
public final class DealtShopSetConfig {
    public static final String FILE_NAME = "dealtshopset.toml";
    private static final TomlConfigFile FILE = new TomlConfigFile(FILE_NAME, false, null);

    private DealtShopSetConfig() {
    }

    public static synchronized boolean reload() {
        return FILE.reload();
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
