package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gameplay values in dealtforce.toml under the config directory: upgrade costs of the Special
 * Operations Base and the summon values that entities bind to static fields. Every public method
 * except bind and refreshLiveValues is synchronized on the class. Reading a missing key writes its
 * default, which is saved only on flush.
 */
public final class DealtForceConfig {
    public static final String FILE_NAME = "dealtforce.toml";
    private static final Logger LOGGER = LoggerFactory.getLogger("dealt_force_skills/force_config");
    /** Values set while the game runs; they win over the file until clearRuntimeOverrides. */
    private static final Map<String, Object> RUNTIME_OVERRIDES = new HashMap<>();
    private static final List<Binding> BINDINGS = new CopyOnWriteArrayList<>();

    private static CommentedFileConfig config;
    private static boolean dirty;

    private DealtForceConfig() {
    }

    public static synchronized boolean reload() {
        // Same as DealtBaseConfig: the fresh file is loaded before the swap, and on a load failure
        // the old config stays in use.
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

    public static synchronized void clearRuntimeOverrides() {
        RUNTIME_OVERRIDES.clear();
    }

    /**
     * Used by ConfigAccess, so a changed value is live before the file is saved and reloaded.
     */
    public static synchronized void setRuntimeOverride(String path, Object value) {
        RUNTIME_OVERRIDES.put(path, value);
    }

    public static synchronized long longValue(String path, long defaultValue) {
        return longValue(path, defaultValue, null);
    }

    public static synchronized long longValue(String path, long defaultValue, String legacyPath) {
        Object configured = value(path, defaultValue, legacyPath);
        return configured instanceof Number number ? number.longValue() : defaultValue;
    }

    public static synchronized int intValue(String path, int defaultValue) {
        return intValue(path, defaultValue, null);
    }

    public static synchronized int intValue(String path, int defaultValue, String legacyPath) {
        Object configured = value(path, defaultValue, legacyPath);
        return configured instanceof Number number ? number.intValue() : defaultValue;
    }

    public static synchronized double doubleValue(String path, double defaultValue) {
        return doubleValue(path, defaultValue, null);
    }

    public static synchronized double doubleValue(String path, double defaultValue, String legacyPath) {
        Object configured = value(path, defaultValue, legacyPath);
        return configured instanceof Number number ? number.doubleValue() : defaultValue;
    }

    public static synchronized String stringValue(String path, String defaultValue) {
        return stringValue(path, defaultValue, null);
    }

    public static synchronized String stringValue(String path, String defaultValue, String legacyPath) {
        Object configured = value(path, defaultValue, legacyPath);
        return configured instanceof String text ? text : defaultValue;
    }

    /**
     * Initializer of a static volatile field: returns the current value and remembers the field by
     * its name in the calling class, so refreshLiveValues can write the re-read value into it.
     */
    public static <T> T bind(String fieldName, Supplier<T> supplier) {
        Class<?> owner = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        BINDINGS.add(new Binding(owner, fieldName, supplier));
        return supplier.get();
    }

    /**
     * Re-reads every bound field, then saves any default written on the way. Returns false when a
     * field could not be set; the other fields are still refreshed.
     */
    public static boolean refreshLiveValues() {
        boolean ok = true;
        for (Binding binding : BINDINGS) {
            try {
                Field field = binding.owner().getDeclaredField(binding.fieldName());
                field.setAccessible(true);
                field.set(null, binding.supplier().get());
            } catch (ReflectiveOperationException | RuntimeException error) {
                ok = false;
                LOGGER.error("Unable to refresh {}.{}", binding.owner().getName(), binding.fieldName(), error);
            }
        }
        flush();
        return ok;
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

    private static Object value(String path, Object defaultValue, String legacyPath) {
        Object override = RUNTIME_OVERRIDES.get(path);
        if (override != null) {
            return override;
        }
        Object configured = config().get(path);
        if (configured == null && legacyPath != null) {
            // A value under the old key (for example ".dolls" before ".havoc_coin") moves to the
            // new key.
            Object legacy = config().get(legacyPath);
            if (legacy != null) {
                config().set(path, legacy);
                config().remove(legacyPath);
                dirty = true;
                return legacy;
            }
        }
        if (configured == null) {
            config().set(path, defaultValue);
            dirty = true;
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

    private record Binding(Class<?> owner, String fieldName, Supplier<?> supplier) {
    }
}
