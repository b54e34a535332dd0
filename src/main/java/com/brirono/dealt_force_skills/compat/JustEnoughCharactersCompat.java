package com.brirono.dealt_force_skills.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Search matching for the screens' search boxes. With Just Enough Characters loaded, its matcher
 * is asked as well, so a pinyin query also finds Chinese names.
 */
public final class JustEnoughCharactersCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "jecharacters";
    private static final String MATCH = "me.towdium.jecharacters.utils.Match";

    private static Method contains;
    private static boolean unavailable;

    private JustEnoughCharactersCompat() {
    }

    /** An empty or null query matches every text. */
    public static boolean matches(String text, String query) {
        if (query == null || query.isEmpty()) return true;
        if (text == null) return false;
        if (text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) return true;
        if (unavailable || !ModList.get().isLoaded(MOD_ID)) return false;
        try {
            if (contains == null) {
                contains = Class.forName(MATCH, true, JustEnoughCharactersCompat.class.getClassLoader())
                        .getMethod("contains", String.class, CharSequence.class);
            }
            return Boolean.TRUE.equals(contains.invoke(null, text, query));
        } catch (ReflectiveOperationException | LinkageError error) {
            // Not tried again after the first failure, so the warning is logged once.
            unavailable = true;
            LOGGER.warn("Just Enough Characters was detected, but its matcher was unavailable", error);
            return false;
        }
    }
}
