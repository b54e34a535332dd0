/*
 * Dispatches Toxik's three skills with no tick hook and no charges, only cooldowns stored under
 * the keys ACTIVE_1, ACTIVE_2 and CORE. ACTIVE_1 and ACTIVE_2 go through KitState.equipOrUse,
 * while CORE fires directly. After each press, whether or not anything happened, the cooldowns are
 * resynced.
 */
package com.brirono.dealt_force_skills.character.toxik;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.ToxikTearGasGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Toxik's kit. ACTIVE_1 takes out a tear gas grenade, then throws it. ACTIVE_2 takes out the
 * firefly swarm, then sends it at the hostile in sight (24 blocks): it and the hostiles within 4
 * blocks of it get firefly interference. CORE: adrenaline (and speed) for the player and allies
 * within 8 blocks.
 */
public final class ToxikStateManager {
    public static final String ID = "dealt_force_skills:support/toxik";
    private static final String NAME = "toxik";

    public enum Tool {
        TEAR_GAS,
        FIREFLY_SWARM,
        NONE
    }

    private ToxikStateManager() {
    }

    public static boolean isToxik(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, Tool.TEAR_GAS, Tool.NONE, held, release,
                    () -> KitState.cooldown(player, NAME, "ACTIVE_1", 600) && tearGas(player));
            // The action itself checks no cooldown. fireflies checks it only after finding a
            // target, so a press with nothing in sight spends nothing.
            case ACTIVE_2 -> KitState.equipOrUse(player, NAME, Tool.FIREFLY_SWARM, Tool.NONE, held, release, () -> fireflies(player));
            // adrenaline runs only once the 1200-tick CORE cooldown passes.
            case CORE -> KitState.cooldown(player, NAME, "CORE", 1200) && adrenaline(player);
            case PASSIVE -> false;
        };
        // Toxik keeps no client state: GenericSkillHudOverlay draws the row with these cooldowns.
        KitState.syncCooldowns(player, NAME, new CompoundTag());
        return used;
    }

    private static boolean tearGas(ServerPlayer player) {
        KitState.launch(player, new ToxikTearGasGrenadeEntity(ModEntities.TOXIK_TEAR_GAS_GRENADE.get(), player.m_9236_(), player), 1.1D);
        return KitState.sound(player, ModSounds.TOXIK_TEAR_GAS_THROW.get());
    }

    private static boolean fireflies(ServerPlayer player) {
        LivingEntity target = KitState.lookHostile(player, 24.0D);
        // Order matters: with no hostile within 24 blocks, the cooldown call is never reached.
        if (target == null || !KitState.cooldown(player, NAME, "ACTIVE_2", 600)) {
            return false;
        }
        // The box is grown by 4, then filtered by squared distance 16, giving a 4-block sphere
        // around the target. The target itself, at distance 0, is hit too. Each hostile hit gets
        // 200 ticks of interference, with the player passed as source.
        for (LivingEntity hit : player.m_9236_().m_6443_(LivingEntity.class, target.m_20191_().m_82400_(4.0D),
                e -> e.m_20280_(target) <= 16.0D && TargetingUtil.isHostileLivingFor(player, e))) {
            hit.m_147207_(new MobEffectInstance(ModEffects.TOXIK_FIREFLY_INTERFERENCE.get(), 200, 0, false, true, true), player);
        }
        return KitState.sound(player, ModSounds.TOXIK_FIREFLY_RELEASE.get());
    }

    private static boolean adrenaline(ServerPlayer player) {
        // Per the class description this includes Toxik. Each ally gets 200 ticks (10 s) of
        // adrenaline and of the vanilla speed effect.
        for (ServerPlayer ally : KitState.allies(player, player.m_20182_(), 8.0D)) {
            ally.m_7292_(new MobEffectInstance(ModEffects.TOXIK_ADRENALINE.get(), 200, 0, false, true, true));
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0, false, true, true));
        }
        return KitState.sound(player, ModSounds.TOXIK_ADRENALINE_RELEASE.get());
    }
}
