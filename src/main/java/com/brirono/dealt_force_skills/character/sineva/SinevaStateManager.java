/*
 * Keeps Sineva's kit state: blade wire charges and the bomb suit window ("SuitUntil"), read by
 * SinevaSkills and the HUD sync. A hurt handler halves damage for any server player whose suit
 * time has not run out, and a tick handler keeps the HUD in sync.
 */
package com.brirono.dealt_force_skills.character.sineva;

import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sineva's kit state under "dealt_force_skills.sineva": blade wire charges and the bomb suit.
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class SinevaStateManager {
    static final String ID = "dealt_force_skills:engineer/sineva";
    static final String NAME = "sineva";
    static final int WIRE_MAX = 2;
    static final int WIRE_RECHARGE = 600;
    private static final int SUIT_TICKS = 400;
    private static final int SUIT_COOLDOWN = 1800;

    private SinevaStateManager() {
    }

    public static boolean isSineva(Player player) {
        return KitState.is(player, ID);
    }

    static boolean spendBladeWire(Player player) {
        return KitState.spend(player, NAME, "BladeWire", WIRE_MAX, WIRE_RECHARGE);
    }

    static boolean bombSuitActive(Player player) {
        return SkillCooldownHelper.remainingTicks(player, KitState.data(player, NAME).m_128454_("SuitUntil")) > 0;
    }

    /** The bomb suit halves the damage its wearer takes for 400 ticks; a cooldown follows. */
    static boolean activateBombSuit(ServerPlayer player) {
        // Refused while a suit is on. The cooldown key is asked for suit and cooldown together,
        // 400 + 1800 = 2200 ticks.
        if (bombSuitActive(player) || !KitState.cooldown(player, NAME, "SuitReadyAt", SUIT_TICKS + SUIT_COOLDOWN)) {
            return false;
        }
        // The suit ends 400 ticks from now.
        KitState.data(player, NAME).m_128356_("SuitUntil", SkillCooldownHelper.now(player) + SUIT_TICKS);
        return true;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        KitState.putCharges(hud, player, NAME, "BladeWire", WIRE_MAX, WIRE_RECHARGE);
        hud.m_128379_("BombSuit", bombSuitActive(player));
        KitState.sync(player, NAME, hud);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && bombSuitActive(player)) {
            // Halves the hit, so 10 damage becomes 5.
            event.setAmount(event.getAmount() * 0.5F);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Sineva players get their charges and suit flag pushed on the tick, not only when they
        // use a skill.
        KitState.onTick(event, 10, SinevaStateManager::isSineva, SinevaStateManager::syncToClient);
    }
}
