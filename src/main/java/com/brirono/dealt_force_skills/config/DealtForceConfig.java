package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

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

    private static final TomlConfigFile FILE = new TomlConfigFile(FILE_NAME, false, null);

    private DealtForceConfig() {
    }

    public static synchronized boolean reload() {
        return FILE.reload();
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
        return FILE.config();
    }

    public static synchronized void markDirty() {
        FILE.markDirty();
    }

    public static synchronized void flush() {
        FILE.flush();
    }

    private static Object value(String path, Object defaultValue, String legacyPath) {
        Object override = RUNTIME_OVERRIDES.get(path);
        if (override != null) {
            return override;
        }
        CommentedFileConfig config = FILE.config();
        if (legacyPath != null && config.get(path) == null) {
            // A value under the old key (for example ".dolls" before ".havoc_coin") moves to the
            // new key.
            Object legacy = config.get(legacyPath);
            if (legacy != null) {
                config.set(path, legacy);
                config.remove(legacyPath);
                FILE.markDirty();
                return legacy;
            }
        }
        return FILE.value(path, defaultValue);
    }

    private record Binding(Class<?> owner, String fieldName, Supplier<?> supplier) {
    }
}
