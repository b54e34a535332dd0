// Stand-in for Forge's EntityRenderersEvent (not served by any registry).
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only renderer registration is present here; the game's layer and skull model events are absent.
 */
public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> entityRendererProvider) {
            EntityRenderers.m_174036_(entityType, entityRendererProvider);
        }
    }
}
