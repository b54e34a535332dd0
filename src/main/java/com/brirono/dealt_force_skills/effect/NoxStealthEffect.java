/*
 * Defines a beneficial marker effect with only a category and colour, and no modifiers or tick
 * logic.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 潜行状态。
 */
public class NoxStealthEffect extends MobEffect {
    public NoxStealthEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x111821);
    }
}
