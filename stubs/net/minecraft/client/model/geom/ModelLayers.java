// Stand-in for Minecraft's ModelLayers (not served by any registry).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /**
     * Only three player layers exist here, unlike Minecraft's full set.
     */
    public static final ModelLayerLocation f_171162_ = create("player", "main");
    public static final ModelLayerLocation f_171164_ = create("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = create("player", "outer_armor");

    private static ModelLayerLocation create(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
