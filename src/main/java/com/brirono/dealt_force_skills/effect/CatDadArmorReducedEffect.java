/*
 * Neutral effect that gives Attributes.f_22284_ and Attributes.f_22285_ each a MULTIPLY_TOTAL
 * modifier of -0.75, each with its own UUID string. That operation multiplies a total by 1 +
 * amount, so each attribute keeps 0.25 of its value, e.g. 8 becomes 2.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CatDadArmorReducedEffect extends MobEffect {
    public CatDadArmorReducedEffect() {
        super(MobEffectCategory.NEUTRAL, 9202507);
        this.m_19472_(Attributes.f_22284_, "ad367c34-ce58-4694-a0f3-cdd519584044", -0.75, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22285_, "c5388c63-58b6-4f4a-9a1b-03ab83d5f033", -0.75, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

}
