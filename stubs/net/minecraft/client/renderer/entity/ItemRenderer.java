// Stand-in for Minecraft's ItemRenderer (not served by any registry).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * Empty here; Minecraft draws the stack into the buffers.
     */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
    }
}
