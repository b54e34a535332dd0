package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Plain status effect with a configurable category and color.
 */
public class PlannedStatusEffect extends MobEffect {
    /**
     * Category and color come from the caller; nothing else is added.
     */
    public PlannedStatusEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
