package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * Boss values in dealtbosses.toml under the config directory (the accelerated troops, their
 * payloads and the portable ADS device). Every public method is synchronized on the class. The
 * values are read while entities tick and nothing else flushes this file, so a default written
 * for a missing key is saved at once.
 */
public final class DealtBossesConfig {
    public static final String FILE_NAME = "dealtbosses.toml";
    private static final TomlConfigFile FILE = new TomlConfigFile(FILE_NAME, true, null);

    private DealtBossesConfig() {
    }

    public static synchronized boolean reload() {
        return FILE.reload();
    }

    public static synchronized int intValue(String path, int defaultValue) {
        return FILE.value(path, defaultValue) instanceof Number number ? number.intValue() : defaultValue;
    }

    public static synchronized double doubleValue(String path, double defaultValue) {
        return FILE.value(path, defaultValue) instanceof Number number ? number.doubleValue() : defaultValue;
    }

    /** Stored as a TOML float (a double); 0.05F is written as 0.05. */
    public static synchronized float floatValue(String path, float defaultValue) {
        Object configured = FILE.value(path, Double.parseDouble(Float.toString(defaultValue)));
        return configured instanceof Number number ? number.floatValue() : defaultValue;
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
