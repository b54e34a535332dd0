// Stand-in for Minecraft's ItemEntityRenderer (not served by any registry).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Unlike Minecraft's renderer, this stub draws no item models.
 */
public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.15F;
        this.f_114478_ = 0.75F;
    }

    @Override
    public ResourceLocation m_5478_(ItemEntity entity) {
        return new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    }
}
