/*
 * Runs Raptor's kit on the server. useSkill reads the held tool once, then lets the slot decide:
 * the falcon drone lights up nearby hostiles, the pulse grenade spends a charge and launches, and
 * the core tags one hostile with the hummingbird effect and its owner. Each call, and the periodic
 * tick, ends in syncToClient, which sends only the pulse charges. revealFromHummingbird is the
 * hook that makes a marked target glow.
 */
package com.brirono.dealt_force_skills.character.raptor;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.effect.RaptorHummingbirdMarkedEffect;
import com.brirono.dealt_force_skills.entity.RaptorPulseGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Raptor's kit under "dealt_force_skills.raptor": ACTIVE_1 flies the falcon drone (the hostiles
 * within 24 blocks glow for 100 ticks), ACTIVE_2 throws a pulse grenade, CORE attaches the
 * hummingbird to the hostile in sight (32 blocks), which then shows every second for 200 ticks.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class RaptorStateManager {
    private static final String ID = "dealt_force_skills:recon/raptor";
    private static final String NAME = "raptor";
    private static final int PULSE_MAX = 2;
    private static final int RECHARGE = 500;

    public enum Tool {
        FALCON_DRONE,
        PULSE_GRENADE,
        NONE
    }

    private RaptorStateManager() {
    }

    public static boolean isRaptor(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        // Read once, so both tool cases compare against the same held tool.
        Tool held = equippedTool(player);
        // With no default, the cases must cover every SkillSlot constant, so adding a slot breaks
        // compilation here until it is handled.
        boolean used = switch (slot) {
            case ACTIVE_1 -> KitState.useTool(player, NAME, held, Tool.FALCON_DRONE, Tool.NONE, release, () -> {
                // The drone has its own 600-tick cooldown under "FalconReadyAt"; when it refuses,
                // nothing glows and the use counts as failed.
                if (!KitState.cooldown(player, NAME, "FalconReadyAt", 600)) {
                    return false;
                }
                for (LivingEntity target : KitState.hostiles(player, player.m_20182_(), 24.0D)) {
                    // Glowing for 100 ticks on every hostile within 24 blocks of the player's
                    // position.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
                }
                return true;
            });
            // A "Pulse" charge must be spent before the grenade is launched; with no charge left,
            // nothing is thrown.
            case ACTIVE_2 -> KitState.useTool(player, NAME, held, Tool.PULSE_GRENADE, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Pulse", PULSE_MAX, RECHARGE)
                    && KitState.launch(player, new RaptorPulseGrenadeEntity(ModEntities.RAPTOR_PULSE_GRENADE.get(), player.m_9236_(), player), 1.0D));
            case CORE -> {
                LivingEntity target = KitState.lookHostile(player, 32.0D);
                // With no hostile in sight the || stops before the cooldown check, so that check
                // is only reached when there is a target.
                if (target == null || !KitState.cooldown(player, NAME, "HummingbirdReadyAt", 1200)) {
                    yield false;
                }
                // The owner is recorded on the target before the effect goes on.
                RaptorHummingbirdMarkedEffect.setOwner(target, player);
                // The player is passed as the effect's source, so the 200-tick mark is tied to
                // whoever attached it.
                target.m_147207_(new MobEffectInstance(ModEffects.RAPTOR_HUMMINGBIRD_MARKED.get(), 200, 0), player);
                yield true;
            }
            case PASSIVE -> false;
        };
        syncToClient(player);
        return used;
    }

    /** The hummingbird shows its target: it glows until the next reveal. */
    public static void revealFromHummingbird(LivingEntity entity) {
        // 25 ticks of glow: if reveals come every 20 ticks, as the class comment says, each one
        // outlasts the gap and the glow stays unbroken.
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 25, 0));
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Pulse", PULSE_MAX, RECHARGE);
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        KitState.onTick(event, 10, RaptorStateManager::isRaptor, RaptorStateManager::syncToClient);
    }
}
