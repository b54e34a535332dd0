package com.brirono.dealt_force_skills.compat;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * ParCool's stamina and actions, reached by reflection. Without ParCool there is no stamina:
 * currentValue is -1, no action is active and the changes do nothing. "Local" changes touch only
 * the stamina held on the side that calls them.
 */
public final class ParcoolStaminaBridge {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "parcool";
    private static final String STAMINA = "com.alrex.parcool.common.capability.IStamina";
    private static final String PARKOURABILITY = "com.alrex.parcool.common.capability.Parkourability";
    private static final String ACTION = "com.alrex.parcool.common.action.Action";

    private static boolean unavailable;

    private ParcoolStaminaBridge() {
    }

    /** The current stamina, or -1 when there is none to read. */
    public static int currentValue(Player player) {
        return call(STAMINA, capability(STAMINA, player), "get") instanceof Integer value ? value : -1;
    }

    public static void recoverLocal(Player player, int amount) {
        if (amount > 0) call(STAMINA, capability(STAMINA, player), "recover", amount);
    }

    public static void consumeLocal(Player player, int amount) {
        if (amount > 0) call(STAMINA, capability(STAMINA, player), "consume", amount);
    }

    /** Recovers percent of the maximum stamina, at least 1 point. */
    public static void recoverLocalPercent(Player player, int percent) {
        Object stamina = capability(STAMINA, player);
        if (call(STAMINA, stamina, "getActualMaxStamina") instanceof Integer max && max > 0) {
            call(STAMINA, stamina, "recover", Math.max(1, max * percent / 100));
        }
    }

    public static boolean isParcoolActionActive(Player player) {
        if (call(PARKOURABILITY, capability(PARKOURABILITY, player), "getList") instanceof List<?> actions) {
            for (Object action : actions) {
                if (Boolean.TRUE.equals(call(ACTION, action, "isDoing"))) return true;
            }
        }
        return false;
    }

    private static Object capability(String type, Player player) {
        if (player == null || unavailable || !ModList.get().isLoaded(MOD_ID)) return null;
        try {
            return Class.forName(type, true, ParcoolStaminaBridge.class.getClassLoader())
                    .getMethod("get", Player.class).invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError error) {
            return fail(error);
        }
    }

    /** Calls a no-argument method, or one that takes a single int. A null target gives null. */
    private static Object call(String type, Object target, String name, Integer... argument) {
        if (target == null || unavailable) return null;
        try {
            Class<?> owner = Class.forName(type, true, ParcoolStaminaBridge.class.getClassLoader());
            return argument.length == 0 ? owner.getMethod(name).invoke(target)
                    : owner.getMethod(name, int.class).invoke(target, argument[0]);
        } catch (ReflectiveOperationException | LinkageError error) {
            return fail(error);
        }
    }

    private static Object fail(Throwable error) {
        // Not tried again after the first failure, so the warning is logged once.
        unavailable = true;
        LOGGER.warn("ParCool was detected, but its stamina API was unavailable", error);
        return null;
    }
}
