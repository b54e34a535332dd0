/*
 * Makes damage sources from the level's damage-type registry and deals skill damage. hurt scales
 * the amount when the owner is a commander, deals it through hurtUnscaled and reports the result
 * to CommanderStateManager. A counter is raised around that call, so dealingSkillHit tells code
 * running during the hit that the damage came from a skill.
 */
package com.brirono.dealt_force_skills.skill;

import com.brirono.dealt_force_skills.character.commander.CommanderStateManager;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Damage dealt by skills. {@link #hurt} applies the owner's skill scaling (the commander's
 * strength and critical hits) and the commander's on-hit effects; {@link #hurtUnscaled} deals the
 * amount as given.
 */
public final class SkillDamageHelper {
    public static final ResourceKey<DamageType> TRUE_SKILL_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("dealt_force_skills", "true_skill_damage"));
    /**
     * A depth counter rather than a flag, so a nested hurt started while a skill hit is dealt
     * keeps it above zero until the outermost call ends.
     */
    private static int skillHits;

    private SkillDamageHelper() {
    }

    /**
     * Looks the type up in the level's damage-type registry, so the key must be registered there.
     */
    public static DamageSource source(ServerLevel level, ResourceKey<DamageType> type, Entity direct, Entity attacker) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), direct, attacker);
    }

    public static DamageSource trueDamage(ServerLevel level, Entity direct, Entity attacker) {
        return source(level, TRUE_SKILL_DAMAGE, direct, attacker);
    }

    /** Every damage type the level knows, in id order. */
    public static List<ResourceKey<DamageType>> allTypes(ServerLevel level) {
        // Sorting on the location string orders by namespace, then path.
        return level.m_9598_().m_175515_(Registries.f_268580_).m_6579_().stream()
                .map(Map.Entry::getKey)
                .sorted(Comparator.comparing(key -> key.m_135782_().toString()))
                .toList();
    }

    public static boolean hurt(LivingEntity target, DamageSource source, Entity owner, float damage) {
        // An owner that is not a commanding ServerPlayer gets no scaling and no commander
        // follow-up.
        ServerPlayer commander = owner instanceof ServerPlayer player && CommanderStateManager.isCommander(player) ? player : null;
        // E.g. damage 10 with a strength multiplier of 1.5 and a critical multiplier of 2 deals
        // 30.
        float amount = commander == null ? damage
                : damage * (float) CommanderStateManager.skillStrengthMultiplier(commander) * CommanderStateManager.criticalDamageMultiplier(commander);
        skillHits++;
        try {
            boolean applied = hurtUnscaled(target, source, amount);
            if (commander != null) {
                // Receives the scaled amount, and it is called even when the hit was not applied.
                CommanderStateManager.onSkillDamage(commander, target, source, amount, applied);
            }
            return applied;
        } finally {
            // The finally block lowers the counter even if hurting throws, so dealingSkillHit
            // cannot stay true.
            skillHits--;
        }
    }

    /**
     * No scaling and no counter change, so on its own it does not make dealingSkillHit true.
     */
    public static boolean hurtUnscaled(LivingEntity target, DamageSource source, float damage) {
        return target.m_6469_(source, damage);
    }

    /** True while {@link #hurt} deals a skill hit (with the commander's follow-up hits): not ordinary damage. */
    public static boolean dealingSkillHit() {
        return skillHits > 0;
    }
}
