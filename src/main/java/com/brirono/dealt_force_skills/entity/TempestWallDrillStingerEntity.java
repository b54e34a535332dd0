/*
 * Sets a 40 tick fuse and a light gravity. On burst it runs the base blast, then gives the disarm
 * effect to each entity that blast returned, with the owner as the effect's source.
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
 * Tempest's wall-drill stinger: flies almost straight and bursts where it hits, 8 damage within 4
 * blocks, disarming those hit for 80 ticks.
 */
public class TempestWallDrillStingerEntity extends SkillThrownEntity {
    public TempestWallDrillStingerEntity(EntityType<? extends TempestWallDrillStingerEntity> type, Level level) {
        super(type, level, Items.f_151041_, 40);
    }

    public TempestWallDrillStingerEntity(EntityType<? extends TempestWallDrillStingerEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_151041_, 40, owner);
    }

    @Override
    protected double gravity() {
        // A quarter of the base 0.04. Because the vertical motion is linear in gravity, the drop
        // that gravity causes over any flight time is a quarter of the base drop.
        return 0.01D;
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        for (LivingEntity target : blast(level, pos, 4.0D, 8.0F)) {
            // Only the entities blast reports as damaged are disarmed, so the disarm uses the same
            // range and hostility test as the damage.
            target.m_147207_(new MobEffectInstance(ModEffects.TEMPEST_DISARMED.get(), 80, 0, false, true, true), m_19749_());
        }
    }
}
