/*
 * Keeps the Special Operations Base settings in one TOML file in the Forge config directory,
 * loaded lazily on first access into a single shared CommentedFileConfig. Getters insert the
 * caller's default for any missing key and mark the config dirty, so reading can add keys, but
 * nothing reaches disk until flush saves. Every public method synchronizes on the class, guarding
 * the shared config and dirty flag. reload swaps in a freshly loaded file only if loading does not
 * throw, and otherwise keeps the old one.
 */
package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DealtBaseConfig {
    public static final String FILE_NAME = "dealtbase.toml";
    private static final String REDEMPTION_ENABLED = "redemption.enabled";
    private static final String GTI_REDEMPTION_ENABLED = "gti.redemption_enabled";
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/base_config");

    /**
     * Null until first access or a successful reload; a reload replaces the whole instance.
     */
    private static CommentedFileConfig config;
    /**
     * Set when defaults or comments are written in memory; cleared by flush or by a successful
     * reload, which drops unsaved changes.
     */
    private static boolean dirty;

    private DealtBaseConfig() {
    }

    public static synchronized void bootstrap() {
        config();
    }

    
    public static synchronized boolean reload() {
        // The replacement is built and loaded before the current config is touched, so a failed
        // parse leaves it in place.
        CommentedFileConfig replacement = CommentedFileConfig.builder(configPath()).sync().build();
        try {
            replacement.load();
        } catch (RuntimeException error) {
            replacement.close();
            LOGGER.error("Unable to reload {}; keeping the previous Special Operations Base configuration",
                    FILE_NAME, error);
            return false;
        }

        CommentedFileConfig previous = config;
        config = replacement;
        dirty = false;
        // Previous is null when reload runs before anything has accessed the config.
        if (previous != null) {
            previous.close();
        }
        return true;
    }

    /**
     * Existing values are kept because value only writes missing keys, but both comments are
     * rewritten and dirty is set on every call. For id "armory" and 3, it adds
     * facilities.armory.max_level = 3 if absent.
     */
    public static synchronized void populateFacility(String id, int supportedMaxLevel) {
        String root = "facilities." + id;
        value(root + ".max_level", supportedMaxLevel);
        value(root + ".effects_enabled", true);
        config().setComment(root + ".max_level",
                "Maximum upgrade level. Supported range: 0 to " + supportedMaxLevel + ".");
        config().setComment(root + ".effects_enabled",
                "Whether this facility's purchased upgrade effects are active. Stored levels are preserved when false.");
        dirty = true;
    }

    
    public static synchronized void populateRedemptionDefaults() {
        value(REDEMPTION_ENABLED, true);
        value(GTI_REDEMPTION_ENABLED, true);
        config().setComment(REDEMPTION_ENABLED,
                "Whether the Special Operations Base redemption/buyback function is available.");
        config().setComment(GTI_REDEMPTION_ENABLED,
                "Whether the GTI Special Operations access point redemption/buyback function is available.");
        dirty = true;
    }


    public static synchronized boolean redemptionEnabled() {
        Object configured = value(REDEMPTION_ENABLED, true);
        // Only a stored Boolean false disables the feature; a non-Boolean value, such as the
        // string "false", counts as enabled.
        return !(configured instanceof Boolean enabled) || enabled;
    }

    public static synchronized boolean gtiRedemptionEnabled() {
        Object configured = value(GTI_REDEMPTION_ENABLED, true);
        return !(configured instanceof Boolean enabled) || enabled;
    }

    public static synchronized int maxLevel(String id, int supportedMaxLevel) {
        Object configured = value("facilities." + id + ".max_level", supportedMaxLevel);
        // A non-numeric value falls back to the supported maximum, then the result is clamped into
        // 0..supportedMaxLevel. With a maximum of 5, 9 gives 5, -2 gives 0 and 3.7 gives 3.
        int level = configured instanceof Number number ? number.intValue() : supportedMaxLevel;
        return Math.max(0, Math.min(supportedMaxLevel, level));
    }

    public static synchronized boolean effectsEnabled(String id) {
        Object configured = value("facilities." + id + ".effects_enabled", true);
        return !(configured instanceof Boolean enabled) || enabled;
    }

    /**
     * Hands out the shared live instance; callers that edit it must call markDirty so that flush
     * saves their changes.
     */
    public static synchronized CommentedFileConfig rawConfig() {
        return config();
    }

    public static synchronized void markDirty() {
        dirty = true;
    }

    public static synchronized void flush() {
        // Does nothing if no config was ever loaded or nothing changed since the last save.
        if (config != null && dirty) {
            config.save();
            dirty = false;
        }
    }

    /**
     * A null read means the key is absent. The default is stored in memory only, and dirty is set
     * so the next flush writes it.
     */
    private static Object value(String path, Object defaultValue) {
        Object configured = config().get(path);
        if (configured == null) {
            config().set(path, defaultValue);
            dirty = true;
            return defaultValue;
        }
        return configured;
    }

    private static CommentedFileConfig config() {
        if (config == null) {
            CommentedFileConfig loaded = CommentedFileConfig.builder(configPath()).sync().build();
            // Unlike reload, a load failure here propagates and leaves config null, so the next
            // access tries again.
            loaded.load();
            config = loaded;
        }
        return config;
    }

    private static Path configPath() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }
}
