/*
 * Beneficial effect set up only through AttributeStatusEffect arguments: a color, then the amounts
 * 0.25 and 0.10, each paired with its own UUID string.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffectCategory;

public class CarryBoostEffect extends AttributeStatusEffect{
    public CarryBoostEffect() {
        super(MobEffectCategory.BENEFICIAL, 9426027,0.25,"f4db87ef-514f-44e1-9d49-551ef7e7b39a",0.10,"20a5779e-384d-48db-b55e-f82fd753e137");
    }
}
