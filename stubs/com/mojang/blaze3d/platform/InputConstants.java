// Stand-in for Minecraft's InputConstants (not served by any registry).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Set<Integer> HELD_KEYS = new HashSet<>();
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_UNKNOWN);

    /**
     * Reads the held set filled by setKeyHeld and ignores the window, unlike Minecraft, which
     * polls GLFW for the key's state.
     */
    public static boolean m_84830_(long window, int key) {
        return HELD_KEYS.contains(key);
    }

    public static void setKeyHeld(int key, boolean held) {
        if (held) {
            HELD_KEYS.add(key);
        } else {
            HELD_KEYS.remove(key);
        }
    }

    /**
     * Only keys already created are found; the static block pre-creates letters, digits, F1 to
     * F12, eight mouse buttons and a short list of others, so any other name throws here even
     * where Minecraft would resolve it.
     */
    public static Key m_84851_(String name) {
        Key key = BY_NAME.get(name);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return key;
    }

    static {
        for (int c = GLFW.GLFW_KEY_A; c <= GLFW.GLFW_KEY_Z; c++) {
            Type.KEYSYM.m_84895_(c);
        }
        for (int c = GLFW.GLFW_KEY_0; c <= GLFW.GLFW_KEY_9; c++) {
            Type.KEYSYM.m_84895_(c);
        }
        for (int c = GLFW.GLFW_KEY_F1; c <= GLFW.GLFW_KEY_F12; c++) {
            Type.KEYSYM.m_84895_(c);
        }
        for (int b = GLFW.GLFW_MOUSE_BUTTON_1; b <= GLFW.GLFW_MOUSE_BUTTON_8; b++) {
            Type.MOUSE.m_84895_(b);
        }
        for (int k : new int[] {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB,
                GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_UP,
                GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_HOME, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_LEFT_SHIFT,
                GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL,
                GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_GRAVE_ACCENT, GLFW.GLFW_KEY_SLASH,
                GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_COMMA, GLFW.GLFW_KEY_PERIOD}) {
            Type.KEYSYM.m_84895_(k);
        }
    }

    private static String keyName(Type type, int value) {
        if (type == Type.MOUSE) {
            return switch (value) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "key.mouse.left";
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "key.mouse.right";
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "key.mouse.middle";
                default -> "key.mouse." + (value + 1);
            };
        }
        if (type == Type.SCANCODE) {
            return "scancode." + value;
        }
        if (value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z) {
            return "key.keyboard." + (char) ('a' + value - GLFW.GLFW_KEY_A);
        }
        if (value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9) {
            return "key.keyboard." + (char) ('0' + value - GLFW.GLFW_KEY_0);
        }
        if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F25) {
            return "key.keyboard.f" + (value - GLFW.GLFW_KEY_F1 + 1);
        }
        return switch (value) {
            case GLFW.GLFW_KEY_UNKNOWN -> "key.keyboard.unknown";
            case GLFW.GLFW_KEY_SPACE -> "key.keyboard.space";
            case GLFW.GLFW_KEY_ESCAPE -> "key.keyboard.escape";
            case GLFW.GLFW_KEY_ENTER -> "key.keyboard.enter";
            case GLFW.GLFW_KEY_TAB -> "key.keyboard.tab";
            case GLFW.GLFW_KEY_BACKSPACE -> "key.keyboard.backspace";
            case GLFW.GLFW_KEY_DELETE -> "key.keyboard.delete";
            case GLFW.GLFW_KEY_LEFT -> "key.keyboard.left";
            case GLFW.GLFW_KEY_RIGHT -> "key.keyboard.right";
            case GLFW.GLFW_KEY_UP -> "key.keyboard.up";
            case GLFW.GLFW_KEY_DOWN -> "key.keyboard.down";
            case GLFW.GLFW_KEY_HOME -> "key.keyboard.home";
            case GLFW.GLFW_KEY_END -> "key.keyboard.end";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "key.keyboard.left.shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "key.keyboard.right.shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "key.keyboard.left.control";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "key.keyboard.right.control";
            case GLFW.GLFW_KEY_LEFT_ALT -> "key.keyboard.left.alt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "key.keyboard.right.alt";
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> "key.keyboard.grave.accent";
            case GLFW.GLFW_KEY_SLASH -> "key.keyboard.slash";
            case GLFW.GLFW_KEY_MINUS -> "key.keyboard.minus";
            case GLFW.GLFW_KEY_EQUAL -> "key.keyboard.equal";
            case GLFW.GLFW_KEY_COMMA -> "key.keyboard.comma";
            case GLFW.GLFW_KEY_PERIOD -> "key.keyboard.period";
            default -> "key.keyboard." + value;
        };
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key m_84895_(int value) {
            Key key = keys.get(value);
            if (key == null) {
                String name = keyName(this, value);
                key = keys.get(value);
                if (key == null) {
                    key = new Key(name, this, value);
                    keys.put(value, key);
                    BY_NAME.put(name, key);
                }
            }
            return key;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }

        public Component m_84875_() {
            boolean letter = type == Type.KEYSYM && value >= GLFW.GLFW_KEY_A && value <= GLFW.GLFW_KEY_Z;
            boolean digit = type == Type.KEYSYM && value >= GLFW.GLFW_KEY_0 && value <= GLFW.GLFW_KEY_9;
            // Letters and digits show as the character of their key code, where Minecraft asks
            // GLFW for the key's name on the current layout.
            if (letter || digit) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            return Component.m_237115_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
