/*
 * Beneficial PlannedStatusEffect that gives both Attributes.f_22279_ and Attributes.f_22281_ a
 * MULTIPLY_TOTAL modifier of 0.05, each under its own UUID string. Each total is scaled by 1.05,
 * e.g. 20 becomes 21.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class CorpsLoyaltyBoostEffect extends PlannedStatusEffect{
    public CorpsLoyaltyBoostEffect() {
        super(MobEffectCategory.BENEFICIAL, 14969378);
        this.m_19472_(Attributes.f_22279_, "2f8256b6-aa5c-4792-aa66-e2c8328006be", 0.05, AttributeModifier.Operation.MULTIPLY_TOTAL);
        this.m_19472_(Attributes.f_22281_, "f7cedd7c-7815-4c39-8e57-66b8fd8a0b8f", 0.05, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
