// Stand-in for Minecraft's Font (not served by any registry).
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import org.joml.Matrix4f;

public class Font {
    public final int f_92710_ = 9;

    /**
     * Each visible character counts as 6 pixels here and a § code pair as none, whereas Minecraft
     * adds up each glyph's own width.
     */
    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                width += 6;
            }
        }
        return width;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public String m_92834_(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && m_92895_(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public enum DisplayMode {
        SEE_THROUGH
    }
}
