/*
 * Neutral effect with one MULTIPLY_TOTAL modifier of -0.2 on Attributes.f_22279_, which scales its
 * total by 0.8, e.g. 10 becomes 8.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CatDadHissSlowEffect extends MobEffect{
    public CatDadHissSlowEffect() {
        super(MobEffectCategory.NEUTRAL, 14136458);
        this.m_19472_(Attributes.f_22279_, "f675fc3d-f07d-4bb0-a83d-c41374aee274", -0.2, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
