/*
 * Runs D-Wolf's kit on the server. The two actives draw from charge pools through KitState.spend,
 * and the core, under its cooldown, only stores the tick it was cast. Each player tick,
 * startupTicks and activeTicks work out the phase from that stored tick alone, and the speed and
 * strength effects are applied once when the active phase begins. syncToClient reports the charges
 * and both phase counters to the HUD.
 */
package com.brirono.dealt_force_skills.character.dwolf;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.DWolfHandCannonGrenadeEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * D-Wolf's kit: hand cannon rounds (ACTIVE_1) and smoke (ACTIVE_2) on charges, and the overload
 * (CORE): 20 ticks of start-up, then 200 ticks of speed and strength.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class DWolfStateManager {
    public static final String ID = "dealt_force_skills:assault/d_wolf";
    private static final String NAME = "d_wolf";
    /**
     * Three cannon rounds on a 300-tick timer and two smokes on 600; useSkill and putCharges pass
     * the same figures, so the HUD matches the pools.
     */
    private static final int CANNON_MAX = 3;
    private static final int SMOKE_MAX = 2;
    private static final int STARTUP = 20;
    private static final int ACTIVE = 200;

    private DWolfStateManager() {
    }

    public static boolean isDWolf(Player player) {
        return KitState.is(player, ID);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            // spend comes first, so an empty pool fires nothing.
            case ACTIVE_1 -> KitState.spend(player, NAME, "HandCannon", CANNON_MAX, 300) && fire(player);
            case ACTIVE_2 -> KitState.spend(player, NAME, "Smoke", SMOKE_MAX, 600) && smoke(player);
            case CORE -> KitState.cooldown(player, NAME, "Overload", 1200) && overload(player);
            case PASSIVE -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean fire(ServerPlayer player) {
        KitState.launch(player, new DWolfHandCannonGrenadeEntity(ModEntities.D_WOLF_HAND_CANNON_GRENADE.get(), player.m_9236_(), player), 2.05D);
        return KitState.sound(player, ModSounds.D_WOLF_HAND_CANNON_FIRE.get());
    }

    private static boolean smoke(ServerPlayer player) {
        KitState.smoke(player, 6.0D);
        return KitState.sound(player, ModSounds.D_WOLF_SMOKE_BURST.get());
    }

    private static boolean overload(ServerPlayer player) {
        // Only the start tick is kept, and both phases are computed from it, so there is no timer
        // to clear.
        KitState.data(player, NAME).m_128356_("OverloadStart", SkillCooldownHelper.now(player));
        return KitState.sound(player, ModSounds.D_WOLF_OVERLOAD_START.get());
    }

    private static int startupTicks(Player player) {
        long start = KitState.data(player, NAME).m_128454_("OverloadStart");
        // A start of 0 or less means no overload has been cast, since a missing key reads as 0.
        return start <= 0L ? 0 : SkillCooldownHelper.remainingTicks(player, start + STARTUP);
    }

    private static int activeTicks(Player player) {
        long start = KitState.data(player, NAME).m_128454_("OverloadStart");
        // Zero during start-up, and afterwards the ticks left until start + STARTUP + ACTIVE; cast
        // at tick 1000, start-up runs to 1020 and the active phase to 1220.
        return start <= 0L || startupTicks(player) > 0 ? 0 : SkillCooldownHelper.remainingTicks(player, start + STARTUP + ACTIVE);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        KitState.onTick(event, 1, DWolfStateManager::isDWolf, player -> {
            int active = activeTicks(player);
            // A full 200 remaining marks the first tick of the active phase, so the effects and
            // sound fire once; speed level 1 and strength level 0 then last the whole phase.
            if (active == ACTIVE) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ACTIVE, 1, false, true, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ACTIVE, 0, false, true, true));
                KitState.sound(player, ModSounds.D_WOLF_OVERLOAD_ACTIVE.get());
            }
            // Syncs once a second by the player's tick count, and also on the first and last tick
            // of the active phase so the HUD shows both edges without waiting.
            if (player.f_19797_ % 20 == 0 || active == ACTIVE || active == 1) {
                syncToClient(player);
            }
        });
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "HandCannon", CANNON_MAX, 300);
        KitState.putCharges(hud, player, NAME, "Smoke", SMOKE_MAX, 600);
        hud.m_128405_("OverloadActive", activeTicks(player));
        hud.m_128405_("OverloadStartup", startupTicks(player));
        KitState.sync(player, NAME, hud);
    }
}
