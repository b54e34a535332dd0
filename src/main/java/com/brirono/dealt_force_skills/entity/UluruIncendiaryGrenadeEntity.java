/*
 * Uses the base thrown entity's flight with normal gravity and a 60 tick fuse. On burst it spawns
 * a fire field entity at the burst point, passing the thrower as owner when the thrower is a
 * LivingEntity and null otherwise. Earth fire is turned on only when that owner is a ServerPlayer
 * whose commander state has the ULURU_EARTH_FIRE upgrade.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.commander.CommanderBranchUpgrade;
import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;
import com.brirono.dealt_force_skills.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Uluru's incendiary grenade: leaves a fire field where it lands (an earth fire for a commander
 * with that upgrade).
 */
public class UluruIncendiaryGrenadeEntity extends SkillThrownEntity {
    public UluruIncendiaryGrenadeEntity(EntityType<? extends UluruIncendiaryGrenadeEntity> type, Level level) {
        super(type, level, Items.f_42613_, 60);
    }

    public UluruIncendiaryGrenadeEntity(EntityType<? extends UluruIncendiaryGrenadeEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42613_, 60, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        // A missing or non-living owner becomes null, and the field receives that null unchanged.
        LivingEntity owner = m_19749_() instanceof LivingEntity living ? living : null;
        UluruFireFieldEntity field = new UluruFireFieldEntity(ModEntities.ULURU_FIRE_FIELD.get(), level, owner);
        field.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Set before the field is added to the level, so it exists with its final mode from its
        // first tick.
        field.setEarthFire(owner instanceof ServerPlayer player && CommanderStateManager.hasBranchUpgrade(player, CommanderBranchUpgrade.ULURU_EARTH_FIRE));
        level.m_7967_(field);
    }
}
