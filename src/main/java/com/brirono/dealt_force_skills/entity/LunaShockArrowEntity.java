/*
 * Flies with a lighter gravity of 0.02. On burst it hits every hostile around the landing point,
 * and the charged flag set at launch chooses the stun length and the damage.
 */
package com.brirono.dealt_force_skills.entity;

import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Luna's shock arrow: a shock pulse where it lands that stuns the hostiles within 3 blocks and
 * deals 4; a charged arrow stuns twice as long and deals 6.
 */
public class LunaShockArrowEntity extends SkillThrownEntity {
    /**
     * Set only by the owner constructor; the type-only constructor leaves it false.
     */
    private boolean charged;

    public LunaShockArrowEntity(EntityType<? extends LunaShockArrowEntity> type, Level level) {
        super(type, level, Items.f_42737_, 100);
    }

    public LunaShockArrowEntity(EntityType<? extends LunaShockArrowEntity> type, Level level, LivingEntity owner, boolean charged) {
        super(type, level, Items.f_42737_, 100, owner);
        this.charged = charged;
    }

    @Override
    protected double gravity() {
        return 0.02D;
    }

    @Override
    protected void burst(ServerLevel level, Vec3 pos, Entity hit) {
        for (LivingEntity target : hostilesAround(level, pos, 3.0D)) {
            // Example: a charged arrow gives 40 ticks of stun and 6 damage, an uncharged one 20
            // ticks and 4. The thrower is recorded as the source of the effect.
            target.m_147207_(new MobEffectInstance(ModEffects.STUN.get(), charged ? 40 : 20, 0), m_19749_());
            // Damage goes through this arrow as the direct source, with the thrower as attacker.
            SkillDamageHelper.hurt(target, SkillDamageHelper.source(level, DamageTypes.f_268450_, this, m_19749_()), m_19749_(), charged ? 6.0F : 4.0F);
        }
    }
}
