/*
 * A seeking projectile that carries one VlinderDroneMode and, when it reaches the living entity it
 * homes on, either heals it and adds a dust effect or adds an interference effect. Both
 * constructors pass the superclass the same item, the same limit of 200 and the same mode list,
 * and both make the same m_20242_(true) call after super. Only the second constructor also
 * supplies an owner, the value of target.m_20148_() and the chosen mode.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.vlinder.VlinderDroneMode;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Vlinder's medical drone: flies to its player for at most 200 ticks. HEAL heals 6 and gives
 * VLINDER_HEALING_DUST for 200 ticks; INTERFERE gives VLINDER_MEDICAL_WASTE_INTERFERENCE for 160.
 */
public class VlinderMedicalDroneEntity extends SeekingThrownEntity<VlinderDroneMode> {
    /**
     * Form with no owner, target or mode, so those keep whatever the superclass gives them. Its
     * item, 200 and mode list match the other constructor.
     */
    public VlinderMedicalDroneEntity(EntityType<? extends VlinderMedicalDroneEntity> type, Level level) {
        super(type, level, Items.f_42592_, 200, VlinderDroneMode.values());
        m_20242_(true);
    }

    public VlinderMedicalDroneEntity(EntityType<? extends VlinderMedicalDroneEntity> type, Level level, LivingEntity owner,
                                     ServerPlayer target, VlinderDroneMode mode) {
        // The target must be a ServerPlayer, so this form is built server-side with a player to
        // seek. Only target.m_20148_() is handed on, not the player object.
        super(type, level, Items.f_42592_, 200, VlinderDroneMode.values(), owner, target.m_20148_(), mode);
        m_20242_(true);
    }

    @Override
    protected SoundEvent hitSound() {
        return ModSounds.VLINDER_MEDICAL_DRONE_HIT.get();
    }

    @Override
    protected void reach(ServerLevel level, LivingEntity living) {
        // Every mode other than HEAL takes the else branch, not only INTERFERE. HEAL adds 6.0
        // health plus a 200-tick effect at amplifier 0, and anything else gets the 160-tick one.
        // Both effects name m_19749_() as their source.
        if (mode == VlinderDroneMode.HEAL) {
            living.m_5634_(6.0F);
            living.m_147207_(new MobEffectInstance(ModEffects.VLINDER_HEALING_DUST.get(), 200, 0, false, true, true), m_19749_());
        } else {
            living.m_147207_(new MobEffectInstance(ModEffects.VLINDER_MEDICAL_WASTE_INTERFERENCE.get(), 160, 0, false, true, true), m_19749_());
        }
    }
}
