// Stand-in for Minecraft's RenderType (not served by any registry).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The composite state is ignored and setup does nothing; Minecraft's render type applies
        // that state's shards.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { }) {
        };
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // The texture is ignored; Minecraft binds it for this render type.
        return new RenderType("entity_translucent", null, null, 256, true, true, () -> { }, () -> { }) {
        };
    }

    public static final class CompositeState {
        private CompositeState(boolean outline) {
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            /**
             * Each setter here discards its shard; Minecraft's builder stores it for the built
             * state.
             */
            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                return this;
            }

            public CompositeStateBuilder m_110663_(DepthTestStateShard depthTest) {
                return this;
            }

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard texture) {
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard cull) {
                return this;
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) {
                return this;
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard writeMask) {
                return this;
            }

            public CompositeStateBuilder m_110673_(LineStateShard line) {
                return this;
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(outline);
            }
        }
    }
}
