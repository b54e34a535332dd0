/*
 * On burst, each hostile within 4 blocks of the landing point gets 100 ticks of the disrupted
 * effect, credited to the thrower, plus 40 cold added through NTwoStateManager. No damage is dealt
 * here.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.character.ntwo.NTwoStateManager;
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
 * N-Two's dewar canister: bursts into a cold cloud that disrupts the hostiles within 4 blocks and
 * adds 40 cold to each.
 */
public class NTwoDewarCanisterEntity extends SkillThrownEntity {
    /**
     * Ownerless form, with the same item and the same 60 as the owner form.
     */
    public NTwoDewarCanisterEntity(EntityType<? extends NTwoDewarCanisterEntity> type, Level level) {
        super(type, level, Items.f_151055_, 60);
    }

    public NTwoDewarCanisterEntity(EntityType<? extends NTwoDewarCanisterEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_151055_, 60, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        for (LivingEntity target : hostilesAround(level, pos, 4.0D)) {
            target.m_147207_(new MobEffectInstance(ModEffects.N_TWO_DISRUPTED.get(), 100, 0), m_19749_());
            // Cold is added rather than set, so two canisters bursting on one target each add 40.
            NTwoStateManager.addCold(target, 40);
        }
    }
}
