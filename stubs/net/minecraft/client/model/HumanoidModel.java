// Stand-in for Minecraft's HumanoidModel (not served by any registry).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;

    /**
     * Only the arms are read here; Minecraft also reads the other body parts.
     */
    public HumanoidModel(ModelPart root) {
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
    }
}
