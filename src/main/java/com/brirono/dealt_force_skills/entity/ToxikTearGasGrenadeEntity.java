/*
 * Finishes the base thrown entity with a burst sound and one of two effects. For a player thrower
 * it spawns a cloud at the burst point carrying the player's UUID and a 160 tick life, and the
 * cloud then keeps renewing short blindness on its own. For any other owner it applies a single
 * 160 tick blind effect to the hostiles that the base helper finds within 5 blocks.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;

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
 * Toxik's tear gas grenade: bursts after 30 ticks or on landing into a tear gas cloud for 160
 * ticks. A cloud keeps a player owner; for any other thrower the burst blinds the hostiles within
 * 5 blocks at once.
 */
public class ToxikTearGasGrenadeEntity extends SkillThrownEntity {
    public ToxikTearGasGrenadeEntity(EntityType<? extends ToxikTearGasGrenadeEntity> type, Level level) {
        super(type, level, Items.f_42518_, 30);
    }

    public ToxikTearGasGrenadeEntity(EntityType<? extends ToxikTearGasGrenadeEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42518_, 30, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.TOXIK_TEAR_GAS_BURST.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        // The cloud ends as soon as its owner is not an online player, so only a ServerPlayer
        // thrower gets a lasting cloud.
        if (m_19749_() instanceof ServerPlayer player) {
            ToxikTearGasCloudEntity cloud = new ToxikTearGasCloudEntity(ModEntities.TOXIK_TEAR_GAS_CLOUD.get(), level, player.m_20148_(), 160);
            cloud.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            level.m_7967_(cloud);
            // Returning here means a player's throw never also applies the one-off blindness
            // below.
            return;
        }
        // With a null owner, hostile is false for everyone, so no one is blinded.
        for (LivingEntity target : hostilesAround(level, pos, 5.0D)) {
            target.m_147207_(new MobEffectInstance(ModEffects.TOXIK_TEAR_GAS_BLIND.get(), 160, 0, false, true, true), m_19749_());
        }
    }
}
