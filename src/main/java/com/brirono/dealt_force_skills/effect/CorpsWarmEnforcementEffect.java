/*
 * Beneficial PlannedStatusEffect with one MULTIPLY_TOTAL modifier of 0.5 on Attributes.f_22279_,
 * which scales its total by 1.5, e.g. 0.1 becomes 0.15.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CorpsWarmEnforcementEffect extends PlannedStatusEffect{
    public CorpsWarmEnforcementEffect() {
        super(MobEffectCategory.BENEFICIAL, 15764028);
        this.m_19472_(Attributes.f_22279_, "69f8c2a2-cd07-4e22-9b6d-74797537f401", 0.5, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
