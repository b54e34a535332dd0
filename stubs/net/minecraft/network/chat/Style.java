// Stand-in for Minecraft's Style (not served by any registry).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/**
 * Unlike Minecraft's Style, this stub keeps only a color, four format flags and a click event,
 * with no hover event, insertion or font. It has a getter only for color and no toString of its
 * own.
 */
public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;

    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated, ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
    }

    public TextColor m_131135_() {
        return color;
    }

    public Style m_131148_(TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style m_131140_(ChatFormatting format) {
        return m_131148_(format == null ? null : TextColor.m_131270_(format));
    }

    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    public Style m_131136_(Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style m_131155_(Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated, clickEvent);
    }

    public Style m_131162_(Boolean value) {
        return new Style(color, bold, italic, value, strikethrough, obfuscated, clickEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, event);
    }

    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> m_131162_(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent);
            case RESET -> f_131099_;
            default -> m_131140_(format);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent);
    }
}
