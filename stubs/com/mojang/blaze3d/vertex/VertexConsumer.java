// Stand-in for Minecraft's VertexConsumer (not served by any registry).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Each method ignores its arguments, where Minecraft's buffers store the vertex data.
 */
public interface VertexConsumer {
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this;
    }

    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
            int overlay, int light, float nx, float ny, float nz) {
    }

    default void m_5752_() {
    }
}
