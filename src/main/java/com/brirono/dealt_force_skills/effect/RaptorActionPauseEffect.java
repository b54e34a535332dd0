/*
 * Pauses an entity: two fixed-UUID MULTIPLY_TOTAL modifiers of -1.0 reduce both attributes to
 * zero. Every tick it also zeroes horizontal velocity, calls m_5810_ and sets f_19864_.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 行动暂停：禁止水平移动与攻击，并打断物品使用。
 */
public class RaptorActionPauseEffect extends MobEffect {
    public RaptorActionPauseEffect() {
        super(MobEffectCategory.NEUTRAL, 0x87CEFA);
        m_19472_(Attributes.f_22279_, "9959f66d-b4e1-44ab-8d9d-dff2cf38b7d5", -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        m_19472_(Attributes.f_22283_, "bd60f03c-ec9c-45fa-9282-3af8421a69f4", -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Scaling by (0, 1, 0) keeps vertical motion, so a paused entity can still fall.
        livingEntity.m_20256_(livingEntity.m_20184_().m_82542_(0.0, 1.0, 0.0));
        livingEntity.m_5810_();
        livingEntity.f_19864_ = true;
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
