/*
 * The burst shows its effects first and then applies them. It spawns 40 particles spread 1.5, 1.0
 * and 1.5 around the point and plays the explode sound for all nearby players. Then each hostile
 * in range gets NOX_FLASHED with the thrower as source, and no damage is dealt.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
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
 * Nox's quick flash: bursts after 16 ticks or on impact and flashes every hostile within 7 blocks
 * (NOX_FLASHED, 80 ticks).
 */
public class NoxFlashGrenadeEntity extends SkillThrownEntity {
    public NoxFlashGrenadeEntity(EntityType<? extends NoxFlashGrenadeEntity> type, Level level) {
        // Fuse of 16 ticks per the class comment; the owner form uses the same.
        super(type, level, Items.f_42689_, 16);
    }

    public NoxFlashGrenadeEntity(EntityType<? extends NoxFlashGrenadeEntity> type, Level level, LivingEntity owner) {
        super(type, level, Items.f_42689_, 16, owner);
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 40, 1.5D, 1.0D, 1.5D, 0.1D);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, ModSounds.NOX_FLASH_EXPLODE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        for (LivingEntity target : hostilesAround(level, pos, 7.0D)) {
            // Not ambient, with particles and icon shown; each target gets its own instance.
            target.m_147207_(new MobEffectInstance(ModEffects.NOX_FLASHED.get(), 80, 0, false, true, true), m_19749_());
        }
    }
}
