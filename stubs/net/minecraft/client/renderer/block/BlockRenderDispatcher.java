// Stand-in for Minecraft's BlockRenderDispatcher (not served by any registry).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
            int packedOverlay) {
    }
}
