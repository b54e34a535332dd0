/*
 * A thrown orb with no state of its own. On burst it loops over the hostiles within 4 blocks of
 * the landing point, first applying the effect with the thrower as source and then dealing the
 * damage.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Morse's shock orb: bursts where it lands, strong shock for 60 ticks and 3 damage to the hostiles
 * within 4 blocks.
 */
public class MorseShockOrbEntity extends SkillThrownEntity {
    /**
     * Ownerless form, with the same item and the same 60 as the owner form.
     */
    public MorseShockOrbEntity(EntityType<? extends MorseShockOrbEntity> type, Level level) {
        super(type, level, Items.f_42518_, 60);
    }

    public MorseShockOrbEntity(EntityType<? extends MorseShockOrbEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42518_, 60, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        for (LivingEntity target : hostilesAround(level, pos, 4.0D)) {
            // Each target gets its own fresh 60-tick instance at level 0.
            target.m_147207_(new MobEffectInstance(ModEffects.MORSE_STRONG_SHOCK.get(), 60, 0), m_19749_());
            SkillDamageHelper.hurt(target, SkillDamageHelper.source(level, DamageTypes.f_268450_, this, m_19749_()), m_19749_(), 3.0F);
        }
    }
}
