// Stand-in for Minecraft's GameRules (not served by any registry).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46136_ = m_46189_("doTileDrops", Category.DROPS, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (GAME_RULE_TYPES.containsKey(key)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        GAME_RULE_TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        // Values are made lazily per key here, and an unknown key throws. Minecraft fills every
        // registered rule when GameRules is built and returns null for an unknown key.
        return (T) rules.computeIfAbsent(key, k -> {
            Type<T> type = (Type<T>) GAME_RULE_TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.factory.apply(type);
        });
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public enum Category {
        PLAYER, SPAWNING, DROPS, MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        public Key(String id, Category category) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key<?> other && other.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> factory;

        Type(Function<Type<T>, T> factory) {
            this.factory = factory;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        protected Value(Type<T> type) {
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value, BiConsumer<MinecraftServer, BooleanValue> callback) {
            super(type);
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return m_46252_(defaultValue, (server, rule) -> {
            });
        }

        public static Type<BooleanValue> m_46252_(boolean defaultValue, BiConsumer<MinecraftServer, BooleanValue> callback) {
            // The callback is dropped here; Minecraft stores it on the rule type and runs it
            // whenever the value changes.
            return new Type<>(type -> new BooleanValue(type, defaultValue, callback));
        }

        public boolean m_46223_() {
            return value;
        }
    }
}
