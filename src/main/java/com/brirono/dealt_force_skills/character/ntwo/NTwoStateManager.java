/*
 * Runs N-Two's kit on the server. useSkill routes a slot either to a dewar throw or to the
 * condenser launcher, and every path ends in syncToClient, which pushes dewar charges, launcher
 * ticks and ammo to the HUD. The launcher's state sits in the kit tag as "CoreUntil" (the game
 * time the window ends) and "CoreAmmo": useCore writes both, coreTicks reads the first, and the
 * player tick stows the launcher once the window is over. Cold is kept apart, in each target's own
 * persistent data, so addCold works on any living entity and onFreezeEnded or clearCold resets it.
 */
package com.brirono.dealt_force_skills.character.ntwo;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.NTwoDewarCanisterEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * N-Two's kit under "dealt_force_skills.n_two": ACTIVE_2 throws a dewar canister, CORE opens the
 * condenser launcher (6 canisters within 400 ticks, one per press). Cold builds up on a target
 * (persistent data "dealt_force_skills.n_two_cold"); at 100 the target freezes.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class NTwoStateManager {
    private static final String ID = "dealt_force_skills:engineer/n_two";
    private static final String NAME = "n_two";
    private static final String COLD = "dealt_force_skills.n_two_cold";
    private static final int DEWAR_MAX = 2;
    private static final int RECHARGE = 500;
    private static final int CORE_TICKS = 400;
    private static final int CORE_AMMO = 6;
    private static final int CORE_COOLDOWN = 1800;
    /**
     * Both the cold that triggers the freeze and the cap on stored cold.
     */
    private static final int FREEZE_AT = 100;

    public enum Tool {
        DEWAR_CANISTER,
        CONDENSER_LAUNCHER,
        NONE
    }

    private NTwoStateManager() {
    }

    public static boolean isNTwo(Player player) {
        return KitState.is(player, ID);
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        // The HUD sync below runs whether or not the skill went off.
        boolean used = switch (slot) {
            // The throw spends a "Dewar" charge first, and the && means fire is only reached when
            // a charge was available.
            case ACTIVE_2 -> KitState.useTool(player, NAME, equippedTool(player), Tool.DEWAR_CANISTER, Tool.NONE, release, () ->
                    KitState.spend(player, NAME, "Dewar", DEWAR_MAX, RECHARGE) && fire(player, 1.0D));
            case CORE -> useCore(player);
            default -> false;
        };
        syncToClient(player);
        return used;
    }

    private static boolean useCore(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        // With no open window this press only opens one and fires nothing. The cooldown key is
        // asked for window and cooldown together, 400 + 1800 = 2200 ticks.
        if (coreTicks(player) <= 0) {
            if (!KitState.cooldown(player, NAME, "CoreReadyAt", CORE_TICKS + CORE_COOLDOWN)) {
                return false;
            }
            data.m_128356_("CoreUntil", SkillCooldownHelper.now(player) + CORE_TICKS);
            data.m_128405_("CoreAmmo", CORE_AMMO);
            KitState.setTool(player, NAME, Tool.CONDENSER_LAUNCHER, Tool.NONE);
            return true;
        }
        // Inside the window each press spends one round, so presses two to seven fire the six
        // canisters; with no ammo left the press does nothing.
        int ammo = data.m_128451_("CoreAmmo");
        if (ammo <= 0) {
            return false;
        }
        data.m_128405_("CoreAmmo", ammo - 1);
        // The last shot (ammo was 1) closes the window at once and stows the launcher, so the next
        // press goes back to the cooldown check instead of waiting out the 400 ticks.
        if (ammo == 1) {
            data.m_128473_("CoreUntil");
            KitState.setTool(player, NAME, Tool.NONE, Tool.NONE);
        }
        // Launcher canisters fly at 1.6, against 1.0 for a thrown dewar.
        return fire(player, 1.6D);
    }

    private static int coreTicks(Player player) {
        return SkillCooldownHelper.remainingTicks(player, KitState.data(player, NAME).m_128454_("CoreUntil"));
    }

    private static boolean fire(ServerPlayer player, double speed) {
        return KitState.launch(player, new NTwoDewarCanisterEntity(ModEntities.N_TWO_DEWAR_CANISTER.get(), player.m_9236_(), player), speed);
    }

    /** Cold from the surroundings, such as the arena's frozen world. */
    public static void addAmbientCold(ServerPlayer player, int amount) {
        addCold(player, amount);
    }

    public static void addCold(LivingEntity target, int amount) {
        CompoundTag data = target.getPersistentData();
        int cold = data.m_128451_(COLD) + amount;
        // The check uses the sum before capping. With 90 stored, adding 25 gives 115, which
        // applies 60 ticks of freeze unless the target is already frozen.
        if (cold >= FREEZE_AT && !target.m_21023_(ModEffects.N_TWO_FROZEN.get())) {
            target.m_7292_(new MobEffectInstance(ModEffects.N_TWO_FROZEN.get(), 60, 0));
        }
        // The stored value is capped at 100, so cold added during a freeze does not pile up past
        // the threshold.
        data.m_128405_(COLD, Math.min(cold, FREEZE_AT));
    }

    public static void clearCold(ServerPlayer player) {
        player.getPersistentData().m_128473_(COLD);
    }

    /** A thawed target starts again from no cold. */
    public static void onFreezeEnded(LivingEntity target) {
        // With the key gone, the next addCold reads 0 and the target builds cold from scratch.
        target.getPersistentData().m_128473_(COLD);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Dewar", DEWAR_MAX, RECHARGE);
        hud.m_128405_("CoreTicks", coreTicks(player));
        hud.m_128405_("CoreAmmo", KitState.data(player, NAME).m_128451_("CoreAmmo"));
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        KitState.onTick(event, 10, NTwoStateManager::isNTwo, player -> {
            // Covers a window that expired with ammo left: the launcher is stowed here, since
            // useCore only stows it after the last shot.
            if (coreTicks(player) <= 0 && equippedTool(player) == Tool.CONDENSER_LAUNCHER) {
                KitState.setTool(player, NAME, Tool.NONE, Tool.NONE);
            }
            syncToClient(player);
        });
    }
}
