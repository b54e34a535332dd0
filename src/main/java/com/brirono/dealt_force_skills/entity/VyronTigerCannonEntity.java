/*
 * A thrown skill shell whose only override is burst. It asks the superclass's blast helper for the
 * living entities it returns for a 5.5 radius and a 16.0 amount, then stuns each of them. The hit
 * argument is not used here, and both constructors give the superclass the same item and the value
 * 32.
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
 * Vyron's tiger cannon shell: explodes on impact, 16 damage within 5.5 blocks, and stuns for 30 ticks.
 */
public class VyronTigerCannonEntity extends SkillThrownEntity {
    public VyronTigerCannonEntity(EntityType<? extends VyronTigerCannonEntity> type, Level level) {
        super(type, level, Items.f_42688_, 32);
    }

    public VyronTigerCannonEntity(EntityType<? extends VyronTigerCannonEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42688_, 32, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        // The stun follows blast's result entity by entity, so an empty list stuns nobody.
        // m_19749_() is the source of every stun.
        for (LivingEntity target : blast(level, pos, 5.5D, 16.0F)) {
            target.m_147207_(new MobEffectInstance(ModEffects.STUN.get(), 30, 0, false, true, true), m_19749_());
        }
    }
}
