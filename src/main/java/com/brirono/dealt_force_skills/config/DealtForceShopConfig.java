package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * Shop prices in dealtforceshop.toml under the config directory, read by DfsShopCatalog and
 * GhrothArmoryCatalog. Every public method is synchronized on the class. Reading a missing key
 * writes its default, which is saved only on flush (ConfigHotReload.refreshTaczCatalog flushes
 * after the catalogs are read).
 */
public final class DealtForceShopConfig {
    public static final String FILE_NAME = "dealtforceshop.toml";
    private static final TomlConfigFile FILE = new TomlConfigFile(FILE_NAME, false, null);

    private DealtForceShopConfig() {
    }

    public static synchronized boolean reload() {
        return FILE.reload();
    }

    public static synchronized long longValue(String path, long defaultValue) {
        return FILE.value(path, defaultValue) instanceof Number number ? number.longValue() : defaultValue;
    }

    public static synchronized void setValue(String path, Object value) {
        FILE.config().set(path, value);
        FILE.markDirty();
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
