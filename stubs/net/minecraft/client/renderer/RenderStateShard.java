// Stand-in for Minecraft's RenderStateShard (not served by any registry).
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173095_ = new ShaderStateShard("rendertype_lines");
    protected static final DepthTestStateShard f_110111_ = new DepthTestStateShard("always");
    protected static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard("no_texture");
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final LightmapStateShard f_110153_ = new LightmapStateShard("no_lightmap");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");

    protected final String f_110133_;

    /**
     * The setup and clear actions are dropped, so no render state ever changes; Minecraft stores
     * them and runs them when the shard is set up or cleared.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    protected static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    public static class LineStateShard extends RenderStateShard {
        /**
         * The width is ignored; Minecraft applies it as the line width.
         */
        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> { }, () -> { });
        }
    }
}
