/*
 * Defines a neutral marker effect holding only a category and colour, with no modifiers or tick
 * logic.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 电磁干扰状态。
 */
public class RaptorElectromagneticInterferenceEffect extends MobEffect {
    public RaptorElectromagneticInterferenceEffect() {
        super(MobEffectCategory.NEUTRAL, 0x5B7CFA);
    }
}
