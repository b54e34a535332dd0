// Stand-in for Minecraft's EntityRendererProvider (not served by any registry).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final BlockRenderDispatcher blockRenderDispatcher;
        private final ItemInHandRenderer itemInHandRenderer;
        private final ModelManager modelManager;

        public Context(BlockRenderDispatcher blockRenderDispatcher, ItemInHandRenderer itemInHandRenderer,
                ModelManager modelManager) {
            this.blockRenderDispatcher = blockRenderDispatcher;
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelManager = modelManager;
        }

        public BlockRenderDispatcher m_234597_() {
            return blockRenderDispatcher;
        }

        public ItemInHandRenderer m_234598_() {
            return itemInHandRenderer;
        }

        public ModelManager m_266367_() {
            return modelManager;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            // Ignores the layer and returns a new ModelPart; Minecraft bakes the part tree
            // registered for that layer.
            return new ModelPart();
        }
    }
}
