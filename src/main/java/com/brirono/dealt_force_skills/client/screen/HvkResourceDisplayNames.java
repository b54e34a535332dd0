/*
 * Builds display text for structure and loot table ids on client screens. Both public entry points
 * pass a parsed id to resolve, which tries language keys in a fixed order, then a caller-supplied
 * fallback, then a title-cased form of the id path.
 */
package com.brirono.dealt_force_skills.client.screen;

import java.util.Locale;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class HvkResourceDisplayNames {
    private HvkResourceDisplayNames() {
    }

    public static Component structure(String rawId) {
        // If the raw string does not parse as an id, it is shown unchanged.
        ResourceLocation id = ResourceLocation.m_135820_(rawId);
        return id == null ? Component.m_237113_(rawId) : resolve(id, "structure", null);
    }

    public static Component lootTable(ResourceLocation id, String fallback) {
        return id == null ? Component.m_237113_(fallback) : resolve(id, "loot_table", fallback);
    }

    private static Component resolve(ResourceLocation id, String kind, String fallback) {
        // For example, the path village/plains/houses becomes village.plains.houses.
        String dottedPath = id.m_135815_().replace('/', '.');
        String[] prefixes = kind.equals("structure")
                ? new String[]{"structure", "structures"}
                : new String[]{"loot_table", "loot"};

        // Try common translation key conventions, with the path both dotted and as-is.
        for (String prefix : prefixes) {
            Component translated = translated(prefix + "." + id.m_135827_() + "." + dottedPath);
            if (translated != null) return translated;
            if (!dottedPath.equals(id.m_135815_())) {
                translated = translated(prefix + "." + id.m_135827_() + "." + id.m_135815_());
                if (translated != null) return translated;
            }
        }

        Component bundled = translated("display.dealt_force_skills." + kind + "." + id.m_135827_() + "." + dottedPath);
        if (bundled != null) return bundled;

        // A fallback that is blank or just repeats the full id loses to the humanized path below.
        if (fallback != null && !fallback.isBlank() && !fallback.equals(id.toString())) {
            return Component.m_237113_(fallback);
        }

        String readable = humanize(id.m_135815_());
        // For example, mymod:ruins/old_tower reads "Ruins Old Tower (mymod)", while the minecraft
        // namespace is left off.
        return Component.m_237113_(id.m_135827_().equals("minecraft") ? readable : readable + " (" + id.m_135827_() + ")");
    }

    private static Component translated(String key) {
        // Null means the loaded language has no such key, so the caller moves on to its next
        // candidate.
        return I18n.m_118936_(key) ? Component.m_237115_(key) : null;
    }

    private static String humanize(String path) {
        String[] parts = path.replace('/', ' ').replace('_', ' ').trim().split("\\s+");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (result.length() > 0) result.append(' ');
            result.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
        }
        // A path made only of separators, such as "__", leaves nothing to join and is returned
        // unchanged.
        return result.length() == 0 ? path : result.toString();
    }
}
