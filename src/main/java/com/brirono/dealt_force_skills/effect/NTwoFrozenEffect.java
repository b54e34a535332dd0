/*
 * Freezes an entity: each tick it clears horizontal velocity, keeps only downward motion and calls
 * m_21557_(true) on Mob holders. On removal it calls m_21557_(false) and then notifies
 * NTwoStateManager, so the two overrides must stay paired.
 */
package com.brirono.dealt_force_skills.effect;

import com.brirono.dealt_force_skills.character.ntwo.NTwoStateManager;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * N2 冻结：清除水平位移（只保留下落），并在持续期间禁用 Mob 的 AI。
 * 效果结束时恢复 AI 并通知 NTwoStateManager。
 */
public class NTwoFrozenEffect extends MobEffect {
    public NTwoFrozenEffect() {
        super(MobEffectCategory.HARMFUL, 0x8FDFFF);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        // Math.min caps y at zero. For example, (0.4, 0.3, -0.2) becomes (0, 0, 0), while a fall
        // at -0.5 keeps its -0.5.
        livingEntity.m_20334_(0.0, Math.min(0.0, livingEntity.m_20184_().f_82480_), 0.0);
        livingEntity.f_19864_ = true;
        if (livingEntity instanceof Mob mob) {
            mob.m_21557_(true);
        }
    }

    @Override
    public void m_6386_(LivingEntity livingEntity, AttributeMap attributeMap, int amplifier) {
        // The superclass call runs before the flag reset and the NTwoStateManager notification.
        super.m_6386_(livingEntity, attributeMap, amplifier);
        if (livingEntity instanceof Mob mob) {
            mob.m_21557_(false);
        }
        NTwoStateManager.onFreezeEnded(livingEntity);
    }
}
