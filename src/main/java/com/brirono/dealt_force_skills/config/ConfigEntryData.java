package com.brirono.dealt_force_skills.config;

import com.electronwill.nightconfig.toml.TomlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One value of a config file as the config commands show it: the file, the dotted key path, the
 * kind of value and the value as text.
 */
public record ConfigEntryData(ConfigFileId file, String path, Kind kind, String valueText) {

    public enum Kind {
        BOOLEAN,
        INTEGER,
        DOUBLE,
        STRING,
        LIST;

        /** Kind of a value read from a TOML file; null for a table or an unknown type. */
        public static Kind of(Object value) {
            if (value instanceof Boolean) return BOOLEAN;
            if (value instanceof Integer || value instanceof Long) return INTEGER;
            if (value instanceof Number) return DOUBLE;
            if (value instanceof String) return STRING;
            if (value instanceof List<?>) return LIST;
            return null;
        }
    }

    public static ConfigEntryData of(ConfigFileId file, String path, Object value) {
        return new ConfigEntryData(file, path, Kind.of(value), format(value));
    }

    /**
     * Parses typed text into a value of the kind. A bad value throws IllegalArgumentException
     * (NumberFormatException for numbers), with the reason as its message. Integers that fit an int
     * give an Integer, larger ones a Long. A list is written in TOML, e.g. [1, 2] or ["a", "b"].
     */
    public static Object parse(Kind kind, String raw) {
        if (kind == null || raw == null) {
            throw new IllegalArgumentException("No value");
        }
        String text = raw.trim();
        switch (kind) {
            case BOOLEAN -> {
                String lower = text.toLowerCase(Locale.ROOT);
                if (lower.equals("true")) return Boolean.TRUE;
                if (lower.equals("false")) return Boolean.FALSE;
                throw new IllegalArgumentException("Not a boolean (true/false): " + raw);
            }
            case INTEGER -> {
                long value = Long.parseLong(text);
                return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? Integer.valueOf((int) value) : Long.valueOf(value);
            }
            case DOUBLE -> {
                double value = Double.parseDouble(text);
                if (!Double.isFinite(value)) {
                    throw new IllegalArgumentException("Not a finite number: " + raw);
                }
                return value;
            }
            case STRING -> {
                return raw;
            }
            case LIST -> {
                Object value;
                try {
                    value = new TomlParser().parse("value = " + text).get("value");
                } catch (RuntimeException error) {
                    throw new IllegalArgumentException("Not a TOML list: " + raw, error);
                }
                if (!(value instanceof List<?> list)) {
                    throw new IllegalArgumentException("Not a TOML list: " + raw);
                }
                return new ArrayList<>(list);
            }
            default -> throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }

    /** A string as it is; a list in TOML form, so that parse(LIST, ...) reads it back. */
    public static String format(Object value) {
        if (value instanceof List<?> list) {
            StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) text.append(", ");
                Object element = list.get(i);
                text.append(element instanceof String || element instanceof List<?> ? quoteIfString(element) : String.valueOf(element));
            }
            return text.append(']').toString();
        }
        return String.valueOf(value);
    }

    private static String quoteIfString(Object element) {
        if (element instanceof String string) {
            return '"' + string.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        return format(element);
    }
}
