// Stand-in for Minecraft's EntityRenderers (not served by any registry).
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Providers are only stored here; unlike Minecraft, nothing builds renderers from them.
 */
public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }
}
