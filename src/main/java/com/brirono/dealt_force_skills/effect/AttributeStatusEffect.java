package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * A status whose two modifiers raise movement speed and attack speed by the given fractions
 * (0.10 = +10%), each under its own UUID.
 */
public class AttributeStatusEffect extends MobEffect {
    public AttributeStatusEffect(MobEffectCategory category, int color, double movementSpeed, String movementUuid,
            double attackSpeed, String attackUuid) {
        super(category, color);
        m_19472_(Attributes.f_22279_, movementUuid, movementSpeed, AttributeModifier.Operation.MULTIPLY_TOTAL);
        m_19472_(Attributes.f_22283_, attackUuid, attackSpeed, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
