package com.brirono.dealt_force_skills.character.uluru;

import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Area damage of Uluru's fire and missile, dealt through the hit cooldown of the targets.
 */
public final class UluruExplosionHelper {
    private UluruExplosionHelper() {
    }

    /**
     * Hurts the living entities within radius of center: maxDamage at the centre down to
     * minDamage at the edge, as fire (burning them fireTicks) or as an explosion. A player owner's
     * skill hits only what is hostile to the owner when hostileOnly is set.
     */
    public static void damageRadiusIgnoringInvulnerability(ServerLevel level, Vec3 center, Entity direct, LivingEntity owner, double radius,
                                                           float maxDamage, float minDamage, boolean hurtOwner, boolean fire,
                                                           int fireTicks, boolean hostileOnly) {
        DamageSource source = fire ? SkillDamageHelper.source(level, DamageTypes.f_268468_, direct, owner)
                : level.m_269111_().m_269036_(direct, owner);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), e -> e.m_6084_()
                && e.m_20182_().m_82554_(center) <= radius && (hurtOwner || e != owner)
                && (!hostileOnly || !(owner instanceof ServerPlayer player) || TargetingUtil.isHostileLivingFor(player, e)))) {
            double falloff = Math.min(1.0D, target.m_20182_().m_82554_(center) / Math.max(0.001D, radius));
            target.f_19802_ = 0;
            SkillDamageHelper.hurt(target, source, owner, (float) (maxDamage - (maxDamage - minDamage) * falloff));
            if (fireTicks > 0) {
                target.m_20254_(Math.max(1, fireTicks / 20));
            }
        }
    }
}
