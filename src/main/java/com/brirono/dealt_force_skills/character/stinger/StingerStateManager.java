/*
 * Routes Stinger's skill presses to two tool actions and keeps the stim charges on the HUD.
 * useSkill reads the held tool and hands ACTIVE_1 and CORE to KitState.equipOrUse with a deferred
 * action: it must first pass a cooldown or charge gate, and only then do smoke or stim run. smoke
 * bursts particles at a point ahead and treats allies there; stim picks whatever is in sight and
 * launches a dart whose mode depends on hostility. The HUD is resynced after every press and from
 * the player tick hook.
 */
package com.brirono.dealt_force_skills.character.stinger;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.entity.StingerStimProjectileEntity;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModParticleTypes;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stinger's kit. ACTIVE_1 takes out a smoke grenade, then bursts healing smoke 6 blocks ahead: the
 * player and allies within 5 blocks regenerate. CORE takes out the stim gun (on charges), then
 * fires a stim at the living entity in sight (32 blocks): a heal for an ally, suppression for a
 * hostile; with nothing in sight Stinger stims itself.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class StingerStateManager {
    public static final String ID = "dealt_force_skills:support/stinger";
    /** Share of max health that STINGER_STIM_HEAL restores each second, per level. */
    public static final float STIM_HEAL_PER_SECOND_FRACTION = 0.05F;
    private static final String NAME = "stinger";
    /**
     * Stim charges. putCharges in syncToClient repeats 3 and the 400-tick recharge, so changing
     * one without the other makes the HUD disagree with what spend allows.
     */
    private static final int STIM_MAX = 3;

    public enum Tool {
        SMOKE_GRENADE,
        SMOKE_DRONE,
        STIM_GUN,
        NONE
    }

    private StingerStateManager() {
    }

    public static boolean isStinger(Player player) {
        return KitState.is(player, ID);
    }

    public static boolean isDowned(Player player) {
        return player.m_21023_(ModEffects.STINGER_DOWNED.get());
    }

    public static Tool equippedTool(Player player) {
        return KitState.tool(player, NAME, Tool.values(), Tool.NONE);
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        Tool held = equippedTool(player);
        boolean used = switch (slot) {
            // The && makes the 600-tick Smoke cooldown a gate: when it is not ready, smoke never
            // runs and nothing bursts.
            case ACTIVE_1 -> KitState.equipOrUse(player, NAME, Tool.SMOKE_GRENADE, Tool.NONE, held, release,
                    () -> KitState.cooldown(player, NAME, "Smoke", 600) && smoke(player));
            // A stim charge is spent before stim runs, and stim always returns true, so even a
            // self-stim with nothing in sight costs a charge.
            case CORE -> KitState.equipOrUse(player, NAME, Tool.STIM_GUN, Tool.NONE, held, release,
                    () -> KitState.spend(player, NAME, "Stim", STIM_MAX, 400) && stim(player));
            case PASSIVE, ACTIVE_2 -> false;
        };
        // Sent whether or not the skill fired, so a spent charge shows at once.
        syncToClient(player);
        return used;
    }

    private static boolean smoke(ServerPlayer player) {
        Vec3 pos = KitState.smoke(player, 6.0D);
        // Both particle bursts sit 1 block above the burst point and spread 2 blocks sideways and
        // 1 vertically: 24 large smoke, then 12 healing smoke.
        player.m_284548_().m_8767_(ModParticleTypes.STINGER_LARGE_SMOKE.get(), pos.f_82479_, pos.f_82480_ + 1.0D, pos.f_82481_, 24, 2.0D, 1.0D, 2.0D, 0.01D);
        player.m_284548_().m_8767_(ModParticleTypes.STINGER_HEALING_SMOKE.get(), pos.f_82479_, pos.f_82480_ + 1.0D, pos.f_82481_, 12, 2.0D, 1.0D, 2.0D, 0.01D);
        // Per the class description the player counts as an ally here. Each ally gets 200 ticks
        // (10 s) of smoke regeneration plus 60 ticks (3 s) of stim heal.
        for (ServerPlayer ally : KitState.allies(player, pos, 5.0D)) {
            ally.m_7292_(new MobEffectInstance(ModEffects.STINGER_SMOKE_REGEN.get(), 200, 0, false, true, true));
            ally.m_7292_(new MobEffectInstance(ModEffects.STINGER_STIM_HEAL.get(), 60, 0, false, true, true));
        }
        return KitState.sound(player, ModSounds.STINGER_SMOKE_BURST.get());
    }

    private static boolean stim(ServerPlayer player) {
        LivingEntity target = KitState.lookTarget(player, 32.0D, e -> true);
        KitState.sound(player, ModSounds.STINGER_STIM_FIRE.get());
        // Nothing within 32 blocks: a 100-tick stim heal on Stinger itself, with no projectile.
        if (target == null) {
            player.m_7292_(new MobEffectInstance(ModEffects.STINGER_STIM_HEAL.get(), 100, 0, false, true, true));
            return true;
        }
        // Hostility is decided here, at fire time; the projectile carries only the target's UUID
        // and this mode.
        StingerStimMode mode = TargetingUtil.isHostileLivingFor(player, target) ? StingerStimMode.SUPPRESS : StingerStimMode.HEAL;
        KitState.launch(player, new StingerStimProjectileEntity(ModEntities.STINGER_STIM_PROJECTILE.get(), player.m_9236_(), player,
                target.m_20148_(), mode), 2.25D);
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        KitState.onTick(event, 20, StingerStateManager::isStinger, StingerStateManager::syncToClient);
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "Stim", STIM_MAX, 400);
        KitState.sync(player, NAME, hud);
    }
}
