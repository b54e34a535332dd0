/*
 * Beneficial effect that has only a category and a color, with no modifiers and no overridden
 * methods.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CharacterFrameworkEffect extends MobEffect {
    public CharacterFrameworkEffect() {
        super(MobEffectCategory.BENEFICIAL, 5614335);
    }

}
