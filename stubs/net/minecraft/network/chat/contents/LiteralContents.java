// Stand-in for Minecraft's LiteralContents (not served by any registry).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    public String m_237368_() {
        return text;
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
