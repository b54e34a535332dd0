// Stand-in for Minecraft's ModelPart (not served by any registry).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    private final Map<String, ModelPart> children = new HashMap<>();

    /**
     * Creates an empty child for an unknown name, unlike Minecraft, which throws.
     */
    public ModelPart m_171324_(String name) {
        return children.computeIfAbsent(name, n -> new ModelPart());
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }
}
