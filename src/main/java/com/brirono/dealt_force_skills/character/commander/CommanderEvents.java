package com.brirono.dealt_force_skills.character.commander;

import com.brirono.dealt_force_skills.skill.SkillDamageHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the commander's clocks: the per-player state (survival points, gene regeneration,
 * attributes) and the server-wide supports (zones, impacts, radiation, client sync); and hands
 * hits, deaths and spawns to the upgrades and supports.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class CommanderEvents {
    private CommanderEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            CommanderStateManager.tick(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            CommanderSupportManager.tickServer(event.getServer());
        }
    }

    /** ADS field cover blocks the hit; a commander's Gene level may dodge it. */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && (CommanderSupportManager.isAdsProtectedFor(player, event.getSource().m_7639_(), event.getSource())
                || CommanderStateManager.isCommander(player) && CommanderStateManager.rollsDodge(player))) {
            event.setCanceled(true);
        }
    }

    /**
     * A mark and a commander's non-skill hit raise the damage; Gene lowers and caps what a
     * commander takes; then quick revive or the beacon may prevent a fatal hit.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        float amount = event.getAmount() * CommanderSupportManager.markedDamageMultiplier(target);
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && CommanderStateManager.isCommander(attacker)
                && !SkillDamageHelper.dealingSkillHit()) {
            amount *= CommanderStateManager.ordinaryDamageMultiplier(attacker);
            CommanderStateManager.onOrdinaryDamage(attacker, target);
        }
        if (target instanceof ServerPlayer player && CommanderStateManager.isCommander(player)) {
            amount = CommanderStateManager.capIncomingDamage(player, amount * CommanderStateManager.incomingDamageMultiplier(player));
        }
        event.setAmount(amount);
        if (target instanceof ServerPlayer player && CommanderSupportManager.tryPreventFatal(player, event.getSource(), amount)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer commander) {
            CommanderSupportManager.onCommanderKill(commander, event.getEntity());
        }
    }

    /** Nuclear radiation stops mob spawns inside it. */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (CommanderSupportManager.shouldPreventSpawn(event.getEntity().m_9236_(), event.getEntity().m_20183_())) {
            event.setSpawnCancelled(true);
            event.setCanceled(true);
        }
    }
}
