// Stand-in for Minecraft's MutableComponent (not served by any registry).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings.addAll(siblings);
        this.style = style;
    }

    public static MutableComponent m_237204_(ComponentContents contents) {
        return new MutableComponent(contents, List.of(), Style.f_131099_);
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public List<Component> m_7360_() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return m_6270_(op.apply(style));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (contents instanceof LiteralContents literal) {
            sb.append(literal.m_237368_());
        } else if (contents instanceof TranslatableContents translatable) {
            sb.append(translatable.resolve());
        }
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && contents.equals(c.contents) && style.equals(c.style)
                && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return (contents.hashCode() * 31 + style.hashCode()) * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        // Minecraft's MutableComponent prints its contents, style and siblings here. This stub
        // returns the plain text from getString instead.
        return getString();
    }
}
