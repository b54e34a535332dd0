// Stand-in for Minecraft's TranslatableContents (not served by any registry).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/**
 * Minecraft's TranslatableContents caches its decomposed parts until the language changes. This
 * stub looks up and formats the string again on every resolve call, and has no getters for its
 * args or fallback.
 */
public class TranslatableContents implements ComponentContents {
    public static final Object[] f_237494_ = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? f_237494_ : args;
    }

    public String m_237508_() {
        return key;
    }

    public String resolve() {
        Language language = Language.m_128107_();
        String format = fallback != null ? language.m_118919_(key, fallback) : language.m_6834_(key);
        try {
            return apply(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    private String apply(String format) {
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int end = 0;
        while (m.find(end)) {
            sb.append(format, end, m.start());
            end = m.end();
            String type = m.group(2);
            if ("%".equals(type)) {
                sb.append('%');
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) {
                    throw new IllegalArgumentException("Invalid index " + index + " in " + format);
                }
                Object arg = args[index];
                sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
            }
        }
        return sb.append(format.substring(end)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
