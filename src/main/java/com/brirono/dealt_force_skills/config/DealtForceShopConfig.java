package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shop prices in dealtforceshop.toml under the config directory, read by DfsShopCatalog and
 * GhrothArmoryCatalog. Every public method is synchronized on the class. Reading a missing key
 * writes its default, which is saved only on flush (ConfigHotReload.refreshTaczCatalog flushes
 * after the catalogs are read).
 */
public final class DealtForceShopConfig {
    public static final String FILE_NAME = "dealtforceshop.toml";
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/shop_config");

    private static CommentedFileConfig config;
    private static boolean dirty;

    private DealtForceShopConfig() {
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

    public static synchronized long longValue(String path, long defaultValue) {
        Object configured = config().get(path);
        // A missing key is stored with its default and marks the config dirty.
        if (configured == null) {
            config().set(path, defaultValue);
            dirty = true;
            return defaultValue;
        }
        return configured instanceof Number number ? number.longValue() : defaultValue;
    }

    public static synchronized void setValue(String path, Object value) {
        config().set(path, value);
        dirty = true;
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
