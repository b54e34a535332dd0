/*
 * Handles the Corps' three skills on the server: two timed buffs and a duel that ties him to a
 * hostile he is looking at. The duel stores the target's UUID and an end tick in kit data, and
 * duelTarget resolves it again each time, ending the duel once the target is gone, dead or out of
 * time. Every five ticks, and only while a duel target is stored, the player tick calls
 * syncToClient. That call refreshes the HUD marker and, through duelTarget, ends an expired duel.
 */
package com.brirono.dealt_force_skills.character.corps;

import com.brirono.dealt_force_skills.character.SkillSlot;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.KitState;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Corps' kit: warm enforcement speeds him and his squad nearby, the forceful baton hardens his
 * blows, and the core calls the target he looks at to a duel: while it lasts he has the loyalty
 * boost and his HUD marks the target (ClientCorpsHudState).
 */
@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class CorpsStateManager {
    private static final String NAME = "corps";
    /**
     * The duel length in ticks is also the loyalty boost's length, so both end together.
     */
    private static final int DUEL_TICKS = 400;

    private CorpsStateManager() {
    }

    public static boolean useSkill(ServerPlayer player, SkillSlot slot, boolean release) {
        boolean used = switch (slot) {
            // Warm enforcement reaches allies within 8 blocks for 160 ticks; the baton passes
            // radius 0 and lasts 60 ticks on him alone.
            case ACTIVE_1 -> KitState.cooldown(player, NAME, "ACTIVE_1", 400) && buff(player, ModEffects.CORPS_WARM_ENFORCEMENT.get(), 160, 8.0D);
            case ACTIVE_2 -> KitState.cooldown(player, NAME, "ACTIVE_2", 300) && buff(player, ModEffects.CORPS_FORCEFUL_BATON.get(), 60, 0.0D);
            case CORE -> startDuel(player);
            case PASSIVE -> false;
        };
        if (used) {
            // Sound and sync follow only a used skill, and CORE takes the last branch because
            // PASSIVE never returns true.
            KitState.sound(player, slot == SkillSlot.ACTIVE_1 ? ModSounds.CORPS_WARM_ENFORCEMENT.get()
                    : slot == SkillSlot.ACTIVE_2 ? ModSounds.CORPS_FORCEFUL_BATON.get() : ModSounds.CORPS_CORE_CAST.get());
            syncToClient(player);
        }
        return used;
    }

    private static boolean buff(ServerPlayer player, MobEffect effect, int ticks, double radius) {
        // Radius 0: on him alone (a point box meets no one's bounding box).
        (radius > 0.0D ? KitState.allies(player, player.m_20182_(), radius) : java.util.List.of(player))
                .forEach(ally -> ally.m_7292_(new MobEffectInstance(effect, ticks, 0, false, true, true)));
        return true;
    }

    private static boolean startDuel(ServerPlayer player) {
        // The target is sought first, so with no hostile within 32 blocks of his aim the cooldown
        // is never consulted.
        LivingEntity target = KitState.lookHostile(player, 32.0D);
        if (target == null || !KitState.cooldown(player, NAME, "CORE", 1200)) {
            return false;
        }
        CompoundTag data = KitState.data(player, NAME);
        data.m_128362_("DuelTarget", target.m_20148_());
        // The end is an absolute tick, so a duel begun at tick 2000 runs until tick 2400.
        data.m_128356_("DuelUntil", SkillCooldownHelper.now(player) + DUEL_TICKS);
        player.m_7292_(new MobEffectInstance(ModEffects.CORPS_LOYALTY_BOOST.get(), DUEL_TICKS, 0, false, true, true));
        return true;
    }

    /** The duel's target while it lasts and lives; the duel ends otherwise. */
    private static LivingEntity duelTarget(ServerPlayer player) {
        CompoundTag data = KitState.data(player, NAME);
        if (!data.m_128403_("DuelTarget")) {
            return null;
        }
        Entity target = ((ServerLevel) player.m_9236_()).m_8791_(data.m_128342_("DuelTarget"));
        // The target is looked up only in his current level, so a target elsewhere counts as gone.
        if (target instanceof LivingEntity living && living.m_6084_() && SkillCooldownHelper.remainingTicks(player, data.m_128454_("DuelUntil")) > 0) {
            return living;
        }
        // The key is removed before syncToClient runs, so the nested call finds no target and does
        // not reach this teardown again.
        data.m_128473_("DuelTarget");
        player.m_21195_(ModEffects.CORPS_LOYALTY_BOOST.get());
        syncToClient(player);
        return null;
    }

    public static void syncToClient(ServerPlayer player) {
        CompoundTag hud = new CompoundTag();
        LivingEntity target = duelTarget(player);
        if (target != null) {
            hud.m_128359_("MarkerDim", player.m_9236_().m_46472_().m_135782_().toString());
            hud.m_128347_("MarkerX", target.m_20185_());
            // The marker sits at the top of the target's bounding box rather than at its feet.
            hud.m_128347_("MarkerY", target.m_20186_() + target.m_20206_());
            hud.m_128347_("MarkerZ", target.m_20189_());
        }
        KitState.syncCooldowns(player, NAME, hud);
    }

    /** The marker follows the duel target every 5 ticks. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The filter reads the stored key directly, so players without a duel are skipped, and
        // once duelTarget removes the key the updates stop.
        KitState.onTick(event, 5, player -> player.getPersistentData().m_128469_("dealt_force_skills." + NAME).m_128403_("DuelTarget"),
                CorpsStateManager::syncToClient);
    }
}
