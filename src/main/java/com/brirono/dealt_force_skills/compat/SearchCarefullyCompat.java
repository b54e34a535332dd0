/*
 * Passes an item stack to SearchCarefully's search-time calculator, reached through reflection,
 * only when that mod is loaded. The target method is looked up once and cached in a static field,
 * and any failure sets a flag that turns every later call into a no-op.
 */
package com.brirono.dealt_force_skills.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class SearchCarefullyCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "searchcarefully";
    private static final String SEARCH_TIME_CALCULATOR =
            "org.yanbwe.searchcarefully.util.SearchTimeCalculator";

    private static Method applySearchTime;
    private static boolean unavailable;

    private SearchCarefullyCompat() {
    }

    public static void applySearchTime(ItemStack stack) {
        // Returns before any reflection when the stack check holds, an earlier failure was
        // recorded, or the mod is absent.
        if (stack.m_41619_() || unavailable || !ModList.get().isLoaded(MOD_ID)) return;

        try {
            // The class load and method lookup happen on the first call only.
            if (applySearchTime == null) {
                Class<?> calculator = Class.forName(
                        SEARCH_TIME_CALCULATOR, true,
                        SearchCarefullyCompat.class.getClassLoader());
                applySearchTime = calculator.getMethod("applySearchTimeToStack", ItemStack.class);
            }
            applySearchTime.invoke(null, stack);
        } catch (ReflectiveOperationException | LinkageError error) {
            // This also catches InvocationTargetException, so an exception thrown inside the
            // target method disables the hook for good as well.
            unavailable = true;
            LOGGER.warn("SearchCarefully was detected, but its public search-time entry point was unavailable", error);
        }
    }
}
