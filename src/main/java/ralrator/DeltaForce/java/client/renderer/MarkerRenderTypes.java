/*
 * Declares one shared line render type for marker outlines. Its vertices carry position, color and
 * normal, are drawn as line pairs with a 256-entry buffer, and use a 5-unit line width. The other
 * render-state shards come from constants inherited from RenderType. Extending RenderType is what
 * lets the composite state reach those protected shard constants, and the class itself is never
 * instantiated.
 */
package ralrator.DeltaForce.java.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Custom RenderTypes for marker highlighting.
 */
public final class MarkerRenderTypes extends RenderType {

    /**
     * Glowing lines render type.
     * Uses POSITION_COLOR_NORMAL format for lines with color and normal data.
     */
    public static final RenderType GLOWING_LINES = RenderType.m_173215_(
            "glowing_lines",
            DefaultVertexFormat.f_166851_, // POSITION_COLOR_NORMAL
            VertexFormat.Mode.LINES,
            256,
            false,
            false,
            CompositeState.m_110628_()
                    .m_173292_(f_173095_)
                    .m_110663_(f_110111_)
                    .m_173290_(f_110147_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110153_)
                    .m_110687_(f_110115_)
                    .m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.of(5.0))) // Thicker lines for visibility
                    .m_110691_(false));

    /**
     * Private and never called; it exists only because a subclass of RenderType must declare a
     * constructor that forwards to a super constructor.
     */
    private MarkerRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload,
            Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
