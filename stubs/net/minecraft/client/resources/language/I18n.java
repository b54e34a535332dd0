// Stand-in for Minecraft's I18n (not served by any registry).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public class I18n {
    public static String m_118938_(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    public static boolean m_118936_(String key) {
        return Language.m_128107_().m_6722_(key);
    }
}
