package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.stinger.StingerStimMode;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A stim dart of Stinger's gun that seeks the entity it was fired at. HEAL gives it
 * STINGER_STIM_HEAL for 100 ticks; SUPPRESS deals 4 damage and STINGER_STIM_SUPPRESSION for 160.
 */
public class StingerStimProjectileEntity extends SkillThrownEntity {
    private UUID target;
    private StingerStimMode mode = StingerStimMode.HEAL;

    public StingerStimProjectileEntity(EntityType<? extends StingerStimProjectileEntity> type, Level level) {
        super(type, level, Items.f_42737_, 60);
    }

    public StingerStimProjectileEntity(EntityType<? extends StingerStimProjectileEntity> type, Level level, LivingEntity owner,
                                       UUID target, StingerStimMode mode) {
        super(type, level, Items.f_42737_, 60, owner);
        this.target = target;
        this.mode = mode;
    }

    @Override
    protected double gravity() {
        return 0.0D;
    }

    @Override
    protected Entity homingTarget() {
        return target != null && m_9236_() instanceof ServerLevel level ? level.m_8791_(target) : null;
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        return entity.m_20148_().equals(target);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        if (!(hit instanceof LivingEntity living) || !hit.m_20148_().equals(target)) {
            return;
        }
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.STINGER_STIM_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        Entity owner = m_19749_();
        if (mode == StingerStimMode.HEAL) {
            living.m_147207_(new MobEffectInstance(ModEffects.STINGER_STIM_HEAL.get(), 100, 0, false, true, true), owner);
            return;
        }
        living.f_19802_ = 0;
        SkillDamageHelper.hurt(living, SkillDamageHelper.trueDamage(level, this, owner), owner, 4.0F);
        living.m_147207_(new MobEffectInstance(ModEffects.STINGER_STIM_SUPPRESSION.get(), 160, 0, false, true, true), owner);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (target != null) {
            tag.m_128362_("Target", target);
        }
        tag.m_128405_("Mode", mode.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        target = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        mode = StingerStimMode.values()[Math.floorMod(tag.m_128451_("Mode"), StingerStimMode.values().length)];
    }
}
