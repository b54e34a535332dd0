// Stand-in for Minecraft's MultiBufferSource (not served by any registry).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() {
        };

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return DISCARD;
        }

        /**
         * Empty here; Minecraft draws and clears every batched buffer.
         */
        public void m_109911_() {
        }

        public void m_109912_(RenderType renderType) {
        }
    }
}
