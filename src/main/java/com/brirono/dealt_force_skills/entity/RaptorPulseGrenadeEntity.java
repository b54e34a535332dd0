/*
 * On burst, each hostile within 5 blocks of the landing point receives two effects, both credited
 * to the thrower. There is no damage and no state beyond SkillThrownEntity.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Raptor's pulse grenade: the hostiles within 5 blocks pause for 30 ticks and suffer
 * electromagnetic interference for 100.
 */
public class RaptorPulseGrenadeEntity extends SkillThrownEntity {
    public RaptorPulseGrenadeEntity(EntityType<? extends RaptorPulseGrenadeEntity> type, Level level) {
        // Same item as Nox's flash grenade, with 60 in place of its 16.
        super(type, level, Items.f_42689_, 60);
    }

    public RaptorPulseGrenadeEntity(EntityType<? extends RaptorPulseGrenadeEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42689_, 60, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        for (LivingEntity target : hostilesAround(level, pos, 5.0D)) {
            // The short pause and the longer interference start together, so for the 70 ticks
            // after the pause ends only the interference remains.
            target.m_147207_(new MobEffectInstance(ModEffects.RAPTOR_ACTION_PAUSE.get(), 30, 0), m_19749_());
            target.m_147207_(new MobEffectInstance(ModEffects.RAPTOR_ELECTROMAGNETIC_INTERFERENCE.get(), 100, 0), m_19749_());
        }
    }
}
