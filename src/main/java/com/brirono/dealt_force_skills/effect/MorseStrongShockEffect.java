/*
 * Defines a neutral shock effect with two fixed-UUID MULTIPLY_TOTAL modifiers and a tick hook that
 * runs every tick to damp horizontal velocity. Amplifier 1 or higher strengthens both the
 * modifiers and the damping.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 强电击：降低移动与攻击速度，并抑制水平位移。
 */
public class MorseStrongShockEffect extends MobEffect {
    public MorseStrongShockEffect() {
        super(MobEffectCategory.NEUTRAL, 0xF2C84B);
        m_19472_(Attributes.f_22279_, "e0c287bf-fd0a-4af7-92a2-f0b19d3c26f8", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL);
        m_19472_(Attributes.f_22283_, "f5a0b2db-577c-4fe1-8c63-e7fd15878464", -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Amplifier 0 keeps 55% of x and z each tick, and higher levels keep 20%. For example, an
        // x of 1.0 becomes 0.55, then about 0.30.
        double dampedX = amplifier >= 1 ? 0.20 : 0.55;
        livingEntity.m_20256_(livingEntity.m_20184_().m_82542_(dampedX, 1.0, dampedX));
        livingEntity.f_19864_ = true;
    }

    @Override
    public double m_7048_(int level, AttributeModifier modifier) {
        // Both modifiers get this value whatever modifier is passed. With MULTIPLY_TOTAL, -0.30
        // leaves 70% of the attribute and -0.75 leaves 25%.
        return level >= 1 ? -0.75 : -0.30;
    }
}
