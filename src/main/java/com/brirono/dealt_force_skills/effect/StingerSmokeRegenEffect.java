/*
 * Beneficial effect with only a category and colour; it overrides none of MobEffect's methods.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class StingerSmokeRegenEffect extends MobEffect {
    public StingerSmokeRegenEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x6CFF8F);
    }
}
