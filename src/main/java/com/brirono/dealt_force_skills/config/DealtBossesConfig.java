package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Boss values in dealtbosses.toml under the config directory (the accelerated troops, their
 * payloads and the portable ADS device). Every public method is synchronized on the class. The
 * values are read while entities tick and nothing else flushes this file, so a default written
 * for a missing key is saved at once.
 */
public final class DealtBossesConfig {
    public static final String FILE_NAME = "dealtbosses.toml";
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/bosses_config");

    private static CommentedFileConfig config;
    private static boolean dirty;

    private DealtBossesConfig() {
    }

    public static synchronized boolean reload() {
        CommentedFileConfig replacement = CommentedFileConfig.builder(configPath()).sync().build();
        try {
            replacement.load();
        } catch (RuntimeException error) {
            replacement.close();
            LOGGER.error("Unable to reload {}; keeping the previous boss configuration", FILE_NAME, error);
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

    public static synchronized int intValue(String path, int defaultValue) {
        Object configured = value(path, defaultValue);
        return configured instanceof Number number ? number.intValue() : defaultValue;
    }

    public static synchronized double doubleValue(String path, double defaultValue) {
        Object configured = value(path, defaultValue);
        return configured instanceof Number number ? number.doubleValue() : defaultValue;
    }

    /** Stored as a TOML float (a double); 0.05F is written as 0.05. */
    public static synchronized float floatValue(String path, float defaultValue) {
        Object configured = value(path, Double.parseDouble(Float.toString(defaultValue)));
        return configured instanceof Number number ? number.floatValue() : defaultValue;
    }

    public static synchronized CommentedFileConfig rawConfig() {
        return config();
    }

    public static synchronized void markDirty() {
        dirty = true;
    }

    public static synchronized void flush() {
        if (config != null && dirty) {
            config.save();
            dirty = false;
        }
    }

    private static Object value(String path, Object defaultValue) {
        Object configured = config().get(path);
        if (configured == null) {
            config().set(path, defaultValue);
            dirty = true;
            flush();
            return defaultValue;
        }
        return configured;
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
