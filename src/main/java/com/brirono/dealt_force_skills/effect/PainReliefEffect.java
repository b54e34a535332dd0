/*
 * Defines a beneficial marker effect with only a category and colour, and no modifiers or tick
 * logic.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 减痛状态。
 */
public class PainReliefEffect extends MobEffect {
    public PainReliefEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE7D67A);
    }
}
