/*
 * Bridges to the Apotheosis mod entirely through reflection, and each public method first checks
 * that the mod is loaded, returning a neutral value otherwise. Enchantment max levels and affix
 * listing, checking and editing all go through the same load, invoke and findMethod helpers. Those
 * helpers match public methods by name and by the runtime types of the arguments. Affix strengths
 * cross this boundary as integer hundredths of Apotheosis's float level. Two volatile flags latch
 * a failed API lookup so later calls skip reflection, while rejected writes are only logged once
 * and leave editing enabled.
 */
package com.brirono.dealt_force_skills.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class ApotheosisCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "apotheosis";
    private static final String ENCH_MODULE = "dev.shadowsoffire.apotheosis.ench.EnchModule";
    private static final String AFFIX_REGISTRY =
            "dev.shadowsoffire.apotheosis.adventure.affix.AffixRegistry";
    private static final String AFFIX_HELPER =
            "dev.shadowsoffire.apotheosis.adventure.affix.AffixHelper";
    private static final String AFFIX_INSTANCE =
            "dev.shadowsoffire.apotheosis.adventure.affix.AffixInstance";
    private static final String AFFIX =
            "dev.shadowsoffire.apotheosis.adventure.affix.Affix";
    private static final String LOOT_CATEGORY =
            "dev.shadowsoffire.apotheosis.adventure.loot.LootCategory";
    private static final String RARITY_REGISTRY =
            "dev.shadowsoffire.apotheosis.adventure.loot.RarityRegistry";
    /**
     * Set by the first reflective failure in the matching feature and never cleared by this class,
     * so one failure disables that feature for the rest of the run.
     */
    private static volatile boolean enchantmentApiUnavailable;
    private static volatile boolean affixApiUnavailable;
    /**
     * Limits repeated rejected writes to a single warning.
     */
    private static volatile boolean affixWriteFailureLogged;

    private ApotheosisCompat() {}

    /**
     * Returns Apotheosis's max level for the enchantment when it is positive, and otherwise the
     * fallback raised to at least 1. For example, a fallback of 0 gives 1, and a reported level of
     * 0 also gives that fallback. A reflective failure latches enchantmentApiUnavailable, so the
     * warning appears once.
     */
    public static int enchantmentMaxLevel(Enchantment enchantment, int fallback) {
        int safeFallback = Math.max(1, fallback);
        if (enchantment == null || enchantmentApiUnavailable || !ModList.get().isLoaded(MOD_ID)) return safeFallback;
        try {
            Class<?> module = load(ENCH_MODULE);
            Object info = invokeStatic(module, "getEnchInfo", enchantment);
            Object value = invoke(info, "getMaxLevel");
            return value instanceof Number number && number.intValue() > 0 ? number.intValue() : safeFallback;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            enchantmentApiUnavailable = true;
            LOGGER.warn("Apotheosis was detected, but its enchantment-level API was unavailable; using vanilla limits",
                    exception);
            return safeFallback;
        }
    }

    /**
     * Gates every affix entry point, which return 0, an empty list or false while this is false.
     */
    public static boolean isAffixEditingAvailable() {
        return !affixApiUnavailable && ModList.get().isLoaded(MOD_ID);
    }

    public static int affixMaxValue() {
        if (!isAffixEditingAvailable()) return 0;
        try {
            // Values are affix levels in hundredths, capped at three times the base maximum.
            return Math.max(1, Math.round(readAffixBaseMax() * 3.0F * 100.0F));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            markAffixUnavailable(exception);
            return 0;
        }
    }

    /**
     * Lists each bound registry affix that is already on the stack or passes canApplyTo for the
     * stack's loot category and rarity. When the stack has no rarity, the minimum rarity is used
     * for the check without being written. The result is sorted by id string and unmodifiable.
     */
    public static List<AffixEntry> listAffixes(ItemStack stack) {
        if (stack.m_41619_() || !isAffixEditingAvailable()) return List.of();
        try {
            Class<?> registryClass = load(AFFIX_REGISTRY);
            Object registry = staticField(registryClass, "INSTANCE");
            Object rawKeys = invoke(registry, "getKeys");
            Object rawCurrent = invokeStatic(load(AFFIX_HELPER), "getAffixes", stack);
            // Unexpected return shapes give an empty list here without latching the unavailable
            // flag.
            if (!(rawKeys instanceof Set<?> keys) || !(rawCurrent instanceof Map<?, ?> current)) return List.of();
            int maxValue = Math.max(1, Math.round(readAffixBaseMax() * 3.0F * 100.0F));
            Object category = invokeStatic(load(LOOT_CATEGORY), "forItem", stack);
            Object rarity = validationRarity(stack);
            List<AffixEntry> entries = new ArrayList<>(keys.size());
            for (Object key : keys) {
                if (!(key instanceof ResourceLocation id)) continue;
                Object holder = invoke(registry, "holder", id);
                // Unbound holders have no affix to read and are skipped.
                if (!isBound(holder)) continue;
                int currentValue = affixValue(current, holder);
                Object affix = invoke(holder, "get");
                // Affixes already on the item are listed even if they could not be applied now.
                if (currentValue == 0 && !canApplyAffix(stack, affix, category, rarity)) continue;
                String name = componentString(invoke(affix, "getName", false), id.toString());
                entries.add(new AffixEntry(id.toString(), name, currentValue, maxValue));
            }
            entries.sort(Comparator.comparing(AffixEntry::id));
            return List.copyOf(entries);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            markAffixUnavailable(exception);
            return List.of();
        }
    }

    /**
     * Runs the same canApplyTo check as listAffixes for one id. An id that fails to parse, or one
     * whose holder is unbound, gives false.
     */
    public static boolean canApplyAffix(ItemStack stack, String affixId) {
        if (stack.m_41619_() || !isAffixEditingAvailable()) return false;
        ResourceLocation id = ResourceLocation.m_135820_(affixId);
        if (id == null) return false;
        try {
            Object registry = staticField(load(AFFIX_REGISTRY), "INSTANCE");
            Object holder = invoke(registry, "holder", id);
            if (!isBound(holder)) return false;
            return canApplyAffix(stack, invoke(holder, "get"), invokeStatic(load(LOOT_CATEGORY), "forItem", stack),
                    validationRarity(stack));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            markAffixUnavailable(exception);
            return false;
        }
    }

    /**
     * Sets, replaces or removes one affix so its stored value equals requestedValue clamped to
     * 0..maxValue, where 0 means removal. It returns false without writing when the value is
     * already stored, the holder is unbound or the affix cannot apply. Any exception thrown after
     * the snapshot, including a failed read-back, restores the snapshot's tag.
     */
    public static boolean applyAffix(ItemStack stack, String affixId, int requestedValue) {
        if (stack.m_41619_() || !isAffixEditingAvailable()) return false;
        ResourceLocation id = ResourceLocation.m_135820_(affixId);
        if (id == null) return false;
        ItemStack backup = null;
        try {
            int maxValue = Math.max(1, Math.round(readAffixBaseMax() * 3.0F * 100.0F));
            // Example with maxValue 300: a request of 450 becomes 300, and -5 becomes 0.
            int value = Math.max(0, Math.min(maxValue, requestedValue));
            Class<?> registryClass = load(AFFIX_REGISTRY);
            Object registry = staticField(registryClass, "INSTANCE");
            Object holder = invoke(registry, "holder", id);
            if (!isBound(holder)) return false;
            Class<?> helper = load(AFFIX_HELPER);
            Object rawCurrent = invokeStatic(helper, "getAffixes", stack);
            if (!(rawCurrent instanceof Map<?, ?> current)) return false;
            // Edits happen on a copy, so the removals below never touch the map Apotheosis
            // returned.
            Map<Object, Object> updated = new LinkedHashMap<>();
            current.forEach(updated::put);
            Object existingKey = findAffixKey(updated, holder);
            Object existing = existingKey == null ? null : updated.get(existingKey);
            int currentValue = affixValue(updated, holder);
            // Removing an absent affix also ends here, since its current value is 0.
            if (currentValue == value) return false;
            if (value == 0) {
                // The snapshot is taken before the first write so the catch block can restore it.
                // existingKey is non-null here because a current value of 0 would have returned
                // above.
                backup = stack.m_41777_();
                updated.remove(existingKey);
                invokeStatic(helper, "setAffixes", stack, updated);
            } else {
                // The check uses the minimum rarity without writing it, so a rejected request
                // leaves the stack untouched. Only after the check passes does ensureRarity store
                // a rarity.
                Object rarity = validationRarity(stack);
                if (!canApplyAffix(stack, invoke(holder, "get"),
                        invokeStatic(load(LOOT_CATEGORY), "forItem", stack), rarity)) {
                    return false;
                }
                backup = stack.m_41777_();
                rarity = ensureRarity(stack);
                // Example: a value of 57 becomes level 0.57F.
                Object replacement = newAffixInstance(holder, stack, rarity, value / 100.0F);
                if (existing == null) {
                    invokeStatic(helper, "applyAffix", stack, replacement);
                } else {
                    // The old instance is removed and the remaining affixes written back before
                    // the replacement is applied.
                    updated.remove(existingKey);
                    invokeStatic(helper, "setAffixes", stack, updated);
                    invokeStatic(helper, "applyAffix", stack, replacement);
                }
            }
            // Read the affixes back to make sure the change was actually stored.
            Object rawWritten = invokeStatic(helper, "getAffixes", stack);
            // -1 marks an unreadable result, so it cannot equal any clamped value of 0 or more.
            int writtenValue = rawWritten instanceof Map<?, ?> written ? affixValue(written, holder) : -1;
            if (writtenValue != value) {
                throw new IllegalStateException("Apotheosis affix write did not persist: "
                        + id + " requested=" + value + " readback=" + writtenValue);
            }
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            // Write failures do not latch affixApiUnavailable, so editing stays enabled. Failures
            // before the snapshot happen before any write.
            if (backup != null) restoreStackTag(stack, backup);
            logAffixWriteFailure(exception);
            return false;
        }
    }

    /**
     * Replaces the whole tag with a copy of the backup's tag, or clears it when the backup had
     * none.
     */
    private static void restoreStackTag(ItemStack stack, ItemStack backup) {
        stack.m_41751_(backup.m_41783_() == null
                ? null
                : backup.m_41783_().m_6426_());
    }

    private static boolean canApplyAffix(
            ItemStack stack, Object affix, Object category, Object rarity) throws ReflectiveOperationException {
        // canApplyTo receives the rarity's get() result, and any return other than Boolean.TRUE
        // counts as false.
        return Boolean.TRUE.equals(invoke(affix, "canApplyTo", stack, category, invoke(rarity, "get")));
    }

    /**
     * Never writes to the stack; it falls back to the registry's minimum rarity when the stack's
     * rarity is unbound.
     */
    private static Object validationRarity(ItemStack stack) throws ReflectiveOperationException {
        Object rarity = invokeStatic(load(AFFIX_HELPER), "getRarity", stack);
        return isBound(rarity) ? rarity : invokeStatic(load(RARITY_REGISTRY), "getMinRarity");
    }

    /**
     * Does the same lookup as validationRarity, but also stores the minimum rarity on the stack so
     * the stack carries the rarity the new instance is built with.
     */
    private static Object ensureRarity(ItemStack stack) throws ReflectiveOperationException {
        Object rarity = invokeStatic(load(AFFIX_HELPER), "getRarity", stack);
        if (isBound(rarity)) return rarity;
        rarity = invokeStatic(load(RARITY_REGISTRY), "getMinRarity");
        invokeStatic(load(AFFIX_HELPER), "setRarity", stack, invoke(rarity, "get"));
        return rarity;
    }

    private static Object newAffixInstance(
            Object holder, ItemStack stack, Object rarity, float level) throws ReflectiveOperationException {
        Class<?> type = load(AFFIX_INSTANCE);
        Object[] arguments = {holder, stack, rarity, level};
        // Picks the first public constructor accepting a holder, stack, rarity and float. The
        // float is boxed in the array and matched to a primitive parameter through boxed.
        for (Constructor<?> constructor : type.getConstructors()) {
            if (compatible(constructor.getParameterTypes(), arguments)) {
                return constructor.newInstance(arguments);
            }
        }
        throw new NoSuchMethodException(AFFIX_INSTANCE + " compatible constructor");
    }

    /**
     * Converts the float level to hundredths, so 1.234 rounds to 123. A missing affix or a
     * negative level gives 0.
     */
    private static int affixValue(Map<?, ?> affixes, Object holder) throws ReflectiveOperationException {
        Object instance = findAffixInstance(affixes, holder);
        return instance == null
                ? 0
                : Math.max(0, Math.round(((Number) invoke(instance, "level")).floatValue() * 100.0F));
    }

    private static Object findAffixInstance(Map<?, ?> affixes, Object holder)
            throws ReflectiveOperationException {
        Object key = findAffixKey(affixes, holder);
        return key == null ? null : affixes.get(key);
    }

    private static Object findAffixKey(Map<?, ?> affixes, Object holder)
            throws ReflectiveOperationException {
        // Uses the holder itself as the key when the map has it. Otherwise it compares getId
        // results, which finds a different holder object for the same affix.
        if (affixes.get(holder) != null) return holder;
        Object id = invoke(holder, "getId");
        for (Map.Entry<?, ?> entry : affixes.entrySet()) {
            if (entry.getKey() != null && id.equals(invoke(entry.getKey(), "getId"))) return entry.getKey();
        }
        return null;
    }

    /**
     * A missing or non-positive MAX_LEVEL gives 1.0, so limits default to 300 hundredths. Other
     * reflective errors propagate to the caller's catch.
     */
    private static float readAffixBaseMax() throws ReflectiveOperationException {
        try {
            Object value = staticField(load(AFFIX), "MAX_LEVEL");
            if (value instanceof Number number && number.floatValue() > 0.0F) return number.floatValue();
            return 1.0F;
        } catch (NoSuchFieldException exception) {
            return 1.0F;
        }
    }

    private static void markAffixUnavailable(Throwable exception) {
        if (!affixApiUnavailable) {
            affixApiUnavailable = true;
            LOGGER.warn("Apotheosis was detected, but its affix API was unavailable; affix editing is disabled",
                    exception);
        }
    }

    private static void logAffixWriteFailure(Throwable exception) {
        if (!affixWriteFailureLogged) {
            affixWriteFailureLogged = true;
            LOGGER.warn("Apotheosis rejected an affix change; this change was ignored", exception);
        }
    }

    /**
     * A null holder counts as unbound, as does any isBound result other than Boolean.TRUE.
     */
    private static boolean isBound(Object holder) throws ReflectiveOperationException {
        return holder != null && Boolean.TRUE.equals(invoke(holder, "isBound"));
    }

    /**
     * A blank name or one that is not a Component falls back to the registry id string.
     */
    private static String componentString(Object value, String fallback) {
        return value instanceof Component component && !component.getString().isBlank()
                ? component.getString()
                : fallback;
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        // Initializes the class and resolves it through this class's own loader.
        return Class.forName(name, true, ApotheosisCompat.class.getClassLoader());
    }

    private static Object staticField(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getField(name);
        return field.get(null);
    }

    private static Object invokeStatic(Class<?> type, String name, Object... arguments)
            throws ReflectiveOperationException {
        return findMethod(type, name, arguments).invoke(null, arguments);
    }

    private static Object invoke(Object target, String name, Object... arguments)
            throws ReflectiveOperationException {
        // Fails with a named NullPointerException, which every caller's catch handles like other
        // reflective errors.
        if (target == null) throw new NullPointerException(name + " target");
        return findMethod(target.getClass(), name, arguments).invoke(target, arguments);
    }

    private static Method findMethod(Class<?> type, String name, Object[] arguments)
            throws NoSuchMethodException {
        // Returns the first public method, inherited ones included, whose name matches and whose
        // parameters accept the runtime arguments.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && compatible(method.getParameterTypes(), arguments)) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + '.' + name);
    }

    /**
     * Arity must match exactly. A null argument matches any reference parameter but no primitive
     * one, and other arguments must be instances of the boxed parameter type, so an Integer does
     * not match a long.
     */
    private static boolean compatible(Class<?>[] parameters, Object[] arguments) {
        if (parameters.length != arguments.length) return false;
        for (int i = 0; i < parameters.length; i++) {
            if (arguments[i] == null) {
                if (parameters[i].isPrimitive()) return false;
            } else if (!boxed(parameters[i]).isInstance(arguments[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a primitive class to its wrapper so isInstance works on boxed arguments; void falls
     * through unchanged.
     */
    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == char.class) return Character.class;
        return type;
    }

    /**
     * currentValue and maxValue are in hundredths, the same scale applyAffix accepts.
     */
    public record AffixEntry(String id, String name, int currentValue, int maxValue) {}
}
