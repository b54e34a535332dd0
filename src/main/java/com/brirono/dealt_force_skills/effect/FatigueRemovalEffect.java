/*
 * Beneficial AttributeStatusEffect built with the amounts 0.10 and 0.10, each with a UUID string.
 * It also overrides two methods: m_6584_ is true only on durations divisible by 20, and m_6742_
 * raises a player's m_36324_() level to at least 7.
 */
package com.brirono.dealt_force_skills.effect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class FatigueRemovalEffect extends AttributeStatusEffect{
    public FatigueRemovalEffect() {
        super(MobEffectCategory.BENEFICIAL, 14075998,0.10,"7670f35c-730d-4628-a026-c2364b4dcdf1",0.10,"74e8e7bb-7c0f-4496-92bc-444e5eed62a4");
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // For example, 60 or 0 gives true and 59 gives false.
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Acts only when the level's f_46443_ flag is false; entities that are not players are
        // left untouched.
        if(!entity.m_9236_().f_46443_) {
            if(entity instanceof Player) {
                Player player=(Player) entity;
                // Math.max never lowers the level, e.g. 12 stays 12 while 3 becomes 7.
                player.m_36324_().m_38705_(Math.max(player.m_36324_().m_38702_(), 7));
            }
        }
    }

}
