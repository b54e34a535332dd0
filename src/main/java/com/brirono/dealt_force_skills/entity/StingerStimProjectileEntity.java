/*
 * Plugs the stim modes into the seeking dart. Both constructors use the same item and a 60 tick
 * fuse and pass every StingerStimMode constant as the mode table. hitSound supplies the stim hit
 * sound, and reach applies the chosen mode to the single entity the dart was aimed at. Every mode
 * other than HEAL takes the damage and suppression branch.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.stinger.StingerStimMode;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A stim dart of Stinger's gun that seeks the entity it was fired at. HEAL gives it
 * STINGER_STIM_HEAL for 100 ticks; SUPPRESS deals 4 damage and STINGER_STIM_SUPPRESSION for 160.
 */
public class StingerStimProjectileEntity extends SeekingThrownEntity<StingerStimMode> {
    public StingerStimProjectileEntity(EntityType<? extends StingerStimProjectileEntity> type, Level level) {
        // The mode starts as the first constant until a saved Mode is read.
        super(type, level, Items.f_42737_, 60, StingerStimMode.values());
    }

    public StingerStimProjectileEntity(EntityType<? extends StingerStimProjectileEntity> type, Level level, LivingEntity owner,
                                       UUID target, StingerStimMode mode) {
        super(type, level, Items.f_42737_, 60, StingerStimMode.values(), owner, target, mode);
    }

    @Override
    protected SoundEvent hitSound() {
        return ModSounds.STINGER_STIM_HIT.get();
    }

    @Override
    protected void reach(ServerLevel level, LivingEntity living) {
        Entity owner = m_19749_();
        // HEAL applies its effect with amplifier 0 and returns before any damage is dealt.
        if (mode == StingerStimMode.HEAL) {
            living.m_147207_(new MobEffectInstance(ModEffects.STINGER_STIM_HEAL.get(), 100, 0, false, true, true), owner);
            return;
        }
        // f_19802_ is zeroed so the 4 damage lands even right after another hit; the suppression
        // effect is added after the damage.
        living.f_19802_ = 0;
        SkillDamageHelper.hurt(living, SkillDamageHelper.trueDamage(level, this, owner), owner, 4.0F);
        living.m_147207_(new MobEffectInstance(ModEffects.STINGER_STIM_SUPPRESSION.get(), 160, 0, false, true, true), owner);
    }
}
