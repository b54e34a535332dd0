// Stand-in for Minecraft's TextColor (not served by any registry).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Unlike Minecraft's TextColor, this stub has no getter for its RGB value.
 */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TextColor m_131270_(ChatFormatting format) {
        Integer color = format.m_126665_();
        return color == null ? null : new TextColor(color, format.m_126666_());
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    public static TextColor m_131268_(String text) {
        if (text.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting format = ChatFormatting.m_126657_(text);
        return format == null ? null : m_131270_(format);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && value == c.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
