package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.vlinder.VlinderDroneMode;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vlinder's medical drone: flies to its player for at most 200 ticks. HEAL heals 6 and gives
 * VLINDER_HEALING_DUST for 200 ticks; INTERFERE gives VLINDER_MEDICAL_WASTE_INTERFERENCE for 160.
 */
public class VlinderMedicalDroneEntity extends SkillThrownEntity {
    private UUID target;
    private VlinderDroneMode mode = VlinderDroneMode.HEAL;

    public VlinderMedicalDroneEntity(EntityType<? extends VlinderMedicalDroneEntity> type, Level level) {
        super(type, level, Items.f_42592_, 200);
        m_20242_(true);
    }

    public VlinderMedicalDroneEntity(EntityType<? extends VlinderMedicalDroneEntity> type, Level level, LivingEntity owner,
                                     ServerPlayer target, VlinderDroneMode mode) {
        super(type, level, Items.f_42592_, 200, owner);
        m_20242_(true);
        this.target = target.m_20148_();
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
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.VLINDER_MEDICAL_DRONE_HIT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        if (mode == VlinderDroneMode.HEAL) {
            living.m_5634_(6.0F);
            living.m_147207_(new MobEffectInstance(ModEffects.VLINDER_HEALING_DUST.get(), 200, 0, false, true, true), m_19749_());
        } else {
            living.m_147207_(new MobEffectInstance(ModEffects.VLINDER_MEDICAL_WASTE_INTERFERENCE.get(), 160, 0, false, true, true), m_19749_());
        }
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
        mode = VlinderDroneMode.values()[Math.floorMod(tag.m_128451_("Mode"), VlinderDroneMode.values().length)];
    }
}
