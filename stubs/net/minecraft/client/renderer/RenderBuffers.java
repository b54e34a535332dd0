// Stand-in for Minecraft's RenderBuffers (not served by any registry).
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
