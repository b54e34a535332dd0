// Stand-in for Minecraft's KeyMapping (not served by any registry).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keysym, String category) {
        this(name, InputConstants.Type.KEYSYM, keysym, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        ALL.put(name, this);
    }

    /**
     * Every mapping bound to the key gets a click here, whereas Minecraft picks a single mapping
     * for the key.
     */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : byKey(key)) {
            mapping.clickCount++;
        }
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : byKey(key)) {
            mapping.m_7249_(down);
        }
    }

    public static void m_90847_() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.m_90866_();
        }
    }

    public static Collection<KeyMapping> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    private static List<KeyMapping> byKey(InputConstants.Key key) {
        List<KeyMapping> found = new ArrayList<>();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) {
                found.add(mapping);
            }
        }
        return found;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    private void m_90866_() {
        this.clickCount = 0;
        this.m_7249_(false);
    }

    public String m_90860_() {
        return name;
    }

    public Component m_90863_() {
        return key.m_84875_();
    }

    public InputConstants.Key getKey() {
        return key;
    }
}
