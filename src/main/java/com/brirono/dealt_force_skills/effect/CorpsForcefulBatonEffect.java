/*
 * Beneficial PlannedStatusEffect whose MULTIPLY_TOTAL amount of 6 multiplies Attributes.f_22283_
 * by 1 + 6 = 7, e.g. a total of 2 becomes 14.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CorpsForcefulBatonEffect extends PlannedStatusEffect{
    public CorpsForcefulBatonEffect() {
        super(MobEffectCategory.BENEFICIAL, 16102221);
        this.m_19472_(Attributes.f_22283_, "a8935092-2314-4afa-991a-aa02317f9084", 6, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
