/*
 * Gives the base thrown entity a fuse and an area burst. The type-only constructor uses a 70 tick
 * fuse, and the owner constructor takes the fuse length from its caller. burst damages every
 * hostile found within 4 blocks of the burst point, with damage falling off linearly by distance.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shepherd's frag grenade: explodes on impact or when its fuse runs out, 10 damage at the centre
 * falling off to nothing 5 blocks out.
 */
public class ShepherdFragGrenadeEntity extends SkillThrownEntity {
    public ShepherdFragGrenadeEntity(EntityType<? extends ShepherdFragGrenadeEntity> type, Level level) {
        super(type, level, Items.f_42403_, 70);
    }

    public ShepherdFragGrenadeEntity(EntityType<? extends ShepherdFragGrenadeEntity> type, Level level, LivingEntity owner, int fuseTicks) {
        super(type, level, Items.f_42403_, fuseTicks, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        for (LivingEntity target : hostilesAround(level, pos, 4.0D)) {
            // Falloff runs over 5 blocks while targets come from a 4 block radius. At 4 blocks
            // this gives 10 * (1 - 0.8) = 2 and at 2 blocks it gives 6; the Math.max below keeps
            // the damage at least 1.
            float damage = (float) (10.0D * (1.0D - target.m_20182_().m_82554_(pos) / 5.0D));
            SkillDamageHelper.hurt(target, level.m_269111_().m_269036_(this, m_19749_()), m_19749_(), Math.max(1.0F, damage));
        }
    }
}
