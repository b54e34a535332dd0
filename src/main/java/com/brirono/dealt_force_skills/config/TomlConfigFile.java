package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.utils.StringUtils;

import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One TOML file under the config directory, handled like DealtBaseConfig: loaded on first use,
 * saved only on flush after a change. The owning class synchronizes on itself around every call.
 */
public final class TomlConfigFile {
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/config");
    private final String fileName;
    private final boolean saveDefaults;
    private final Runnable onLoad;
    private CommentedFileConfig config;
    private boolean dirty;

    /**
     * With saveDefaults a default written for a missing key is saved at once. onLoad (may be null)
     * runs after every load and successful reload, e.g. to write the defaults a fresh file lacks.
     */
    public TomlConfigFile(String fileName, boolean saveDefaults, Runnable onLoad) {
        this.fileName = fileName;
        this.saveDefaults = saveDefaults;
        this.onLoad = onLoad;
    }

    /** The config, loaded on first use. Unlike reload(), a load error here is not caught. */
    public CommentedFileConfig config() {
        if (config == null) {
            CommentedFileConfig opened = open();
            opened.load();
            config = opened;
            loaded();
        }
        return config;
    }

    /** A fresh config is loaded before the swap; on a load failure the old one stays in use. */
    public boolean reload() {
        CommentedFileConfig replacement = open();
        try {
            replacement.load();
        } catch (RuntimeException error) {
            replacement.close();
            LOGGER.error("Unable to reload {}; keeping the previous configuration", fileName, error);
            return false;
        }
        CommentedFileConfig previous = config;
        config = replacement;
        // The replacement matches the file on disk, so there is nothing to save.
        dirty = false;
        if (previous != null) {
            previous.close();
        }
        loaded();
        return true;
    }

    public void markDirty() {
        dirty = true;
    }

    /** Saves only after a change, and never creates the config just to save it. */
    public void flush() {
        if (config != null && dirty) {
            config.save();
            dirty = false;
        }
    }

    public Object value(String path, Object defaultValue) {
        return value(StringUtils.split(path, '.'), defaultValue);
    }

    /** A missing key is stored with its default and marks the config dirty. */
    public Object value(List<String> path, Object defaultValue) {
        Object configured = config().get(path);
        if (configured == null) {
            config().set(path, defaultValue);
            dirty = true;
            if (saveDefaults) {
                flush();
            }
            return defaultValue;
        }
        return configured;
    }

    private void loaded() {
        if (onLoad != null) {
            onLoad.run();
        }
    }

    private CommentedFileConfig open() {
        return CommentedFileConfig.builder(FMLPaths.CONFIGDIR.get().resolve(fileName)).sync().build();
    }
}
