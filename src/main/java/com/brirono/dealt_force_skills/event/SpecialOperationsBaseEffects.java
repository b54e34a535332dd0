/*
 * Turns Special Operations Base facility levels from SpecialOperationsBaseManager into player
 * buffs. Event handlers directly scale incoming damage, break speed, item use time and XP gain.
 * The end-of-tick handler runs, in order, attribute modifiers and air refunds, queued effect
 * rescaling, stamina refunds and a once-per-action ParCool velocity boost. Effect rescaling spans
 * two steps: onEffectAdded queues the added instance, and the next tick removes it and re-adds a
 * scaled copy, while RESCALING_EFFECT stops that re-add from being queued again. Runtime state
 * lives in static collections cleared on logout and server stop, and in keys in each player's
 * persistent data.
 */
package com.brirono.dealt_force_skills.event;

import com.brirono.dealt_force_skills.compat.ParcoolStaminaBridge;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills")
public final class SpecialOperationsBaseEffects {
    /**
     * Fixed modifier ids let applyModifier find and replace its own modifier on each tick instead
     * of stacking a new one.
     */
    private static final UUID MOVEMENT_ID = UUID.fromString("bf07bea6-93d3-49b2-9563-2c621b6e2741");
    private static final UUID SWIM_ID = UUID.fromString("0cd21a56-ab87-4779-93db-440ade722768");
    /**
     * Persistent-data keys for the air value seen last tick, the stamina value seen last tick, and
     * the fractional stamina refund carried between ticks.
     */
    private static final String LAST_AIR = "dealt_force_skills.base.last_air";
    private static final String LAST_STAMINA = "dealt_force_skills.base.last_stamina";
    private static final String STAMINA_FRACTION = "dealt_force_skills.base.stamina_fraction";

    /**
     * True only while rescaleEffect is removing and re-adding an effect. It keeps onEffectAdded
     * from queueing that re-add.
     */
    private static final ThreadLocal<Boolean> RESCALING_EFFECT = ThreadLocal.withInitial(() -> false);
    /**
     * Player id to effect to the added instance and its source entity. A second add of the same
     * effect before the next tick replaces the earlier entry.
     */
    private static final Map<UUID, Map<MobEffect, Map.Entry<MobEffectInstance, Entity>>> PENDING_EFFECTS = new HashMap<>();
    /**
     * Players already given the velocity boost for their current ParCool action.
     */
    private static final Set<UUID> ACTIVE_PARCOOL_ACTIONS = new HashSet<>();

    private SpecialOperationsBaseEffects() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0F) {
            return;
        }
        int level = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.SHOOTING_RANGE);
        if (level > 0) {
            // Damage drops by 3% per level, floored at zero. At level 2, 10 damage becomes 9.4; at
            // level 34 or above it becomes 0.
            event.setAmount(event.getAmount() * Math.max(0F, 1F - level * 0.03F));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        int level = SpecialOperationsBaseManager.effectiveLevel(event.getEntity(), SpecialOperationsBaseManager.Facility.SHOOTING_RANGE);
        if (level > 0 && event.getNewSpeed() > 0F) {
            // Break speed rises by 5% per level. At level 3, a speed of 2 becomes 2.3.
            event.setNewSpeed(event.getNewSpeed() * (1F + level * 0.05F));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemUseTick(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        int level = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.SHOOTING_RANGE);
        // On the first `level` ticks of every 20 game ticks, one extra tick is taken off the
        // remaining use time. Level 4 therefore removes 4 extra ticks per second. The duration > 1
        // check means this never brings it to zero.
        if (level > 0 && event.getDuration() > 1
                && player.m_9236_().m_46467_() % 20L < level) {
            event.setDuration(event.getDuration() - 1);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        if (event.getAmount() <= 0) {
            return;
        }
        int level = SpecialOperationsBaseManager.effectiveLevel(event.getEntity(), SpecialOperationsBaseManager.Facility.COMMAND_CENTER);
        if (level > 0) {
            // Positive XP gains rise by 20% per level, rounded, with a minimum of 1. At level 2, a
            // gain of 3 becomes round(4.2) = 4.
            event.setAmount(Math.max(1, Math.round(event.getAmount() * (1F + level * 0.20F))));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Player player = event.player;
        if (player.m_9236_().f_46443_) {
            return;
        }
        // Any player that reaches this point is on the server side, and the cast relies on that.
        ServerPlayer serverPlayer = (ServerPlayer) player;
        tickAttributesAndAir(serverPlayer);
        // Queued effects are applied one tick after they were added, using the level current at
        // that time.
        applyPendingEffects(serverPlayer);
        tickStamina(serverPlayer);
        tickParcoolSpeed(serverPlayer);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEffectAdded(MobEffectEvent.Added event) {
        // Skips the re-add that rescaleEffect itself performs; without this check the effect would
        // be rescaled again on every tick.
        if (RESCALING_EFFECT.get()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MobEffectInstance original = event.getEffectInstance();
        MobEffect effect = original.m_19544_();
        // Effects passing m_8093_ and neutral effects are never rescaled.
        if (effect.m_8093_() || effect.m_19483_() == MobEffectCategory.NEUTRAL) {
            return;
        }
        int level = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.DECONTAMINATION_ROOM);
        if (level > 0) {
            // The effect is rescaled on the player's next tick, keeping the added instance and source entity from this event.
            PENDING_EFFECTS.computeIfAbsent(player.m_20148_(), ignored -> new HashMap<>())
                    .put(effect, new AbstractMap.SimpleImmutableEntry<>(original, event.getEffectSource()));
        }
    }

    private static void applyPendingEffects(ServerPlayer player) {
        // The queue is removed before it is used, so each queued add is handled only once. If the
        // level has dropped to 0 by now, the entries are discarded.
        Map<MobEffect, Map.Entry<MobEffectInstance, Entity>> pending = PENDING_EFFECTS.remove(player.m_20148_());
        if (pending == null || pending.isEmpty()) {
            return;
        }
        int level = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.DECONTAMINATION_ROOM);
        if (level <= 0) {
            return;
        }
        for (Map.Entry<MobEffect, Map.Entry<MobEffectInstance, Entity>> entry : pending.entrySet()) {
            MobEffect effect = entry.getKey();
            // Uses the instance that was added, not an already rescaled one. If the effect has
            // ended or been removed since it was queued, it is skipped.
            if (player.m_21124_(effect) == null) {
                continue;
            }
            rescaleEffect(player, entry.getValue().getKey(), entry.getValue().getValue(), level);
        }
    }

    private static void rescaleEffect(ServerPlayer player, MobEffectInstance original, Entity source, int level) {
        MobEffect effect = original.m_19544_();
        int duration;
        int amplifier;
        if (effect.m_19483_() == MobEffectCategory.HARMFUL) {
            // Harmful effects shrink by 25% per level, down to no less than a quarter of their
            // duration, and lose one amplifier step per level. At level 2, 400 ticks at amplifier
            // 1 becomes 200 ticks at -1, and a negative amplifier removes the effect entirely.
            duration = scaleDuration(original.m_19557_(), Math.max(0.25F, 1F - level * 0.25F));
            amplifier = original.m_19564_() - level;
        } else {
            // Beneficial effects last 30% longer per level and gain one amplifier step from level
            // 3. At level 3, 600 ticks at amplifier 0 becomes 1140 ticks at amplifier 1.
            duration = scaleDuration(original.m_19557_(), 1F + level * 0.30F);
            amplifier = original.m_19564_() + (level >= 3 ? 1 : 0);
        }
        // The guard is set before the effect is removed. The finally block clears it even on the
        // early return.
        RESCALING_EFFECT.set(true);
        try {
            player.m_21195_(effect);
            if (amplifier < 0) {
                return;
            }
            player.m_147207_(new MobEffectInstance(effect, duration, amplifier,
                    original.m_19571_(), original.m_19572_(), original.m_19575_()), source);
        } finally {
            RESCALING_EFFECT.set(false);
        }
    }

    private static int scaleDuration(int duration, float multiplier) {
        // Negative durations (infinite effects) are kept as they are.
        return duration < 0 ? duration : Math.max(1, Math.round(duration * multiplier));
    }

    private static void tickAttributesAndAir(ServerPlayer player) {
        int training = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.TRAINING_CENTER);
        // Movement speed gets a MULTIPLY_TOTAL modifier of 3% per training level.
        applyModifier(player.m_21051_(Attributes.f_22279_), MOVEMENT_ID,
                "Special Operations Base training", training * 0.03D);

        int diving = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.DIVING_CENTER);
        // Swim speed gets a MULTIPLY_TOTAL modifier of 25% per diving level.
        applyModifier(player.m_21051_(ForgeMod.SWIM_SPEED.get()), SWIM_ID,
                "Special Operations Base swimming", diving * 0.25D);

        int currentAir = player.m_20146_();
        // With no stored value, previous equals current, so the first tick never refunds air.
        int previousAir = player.getPersistentData().m_128441_(LAST_AIR) ? player.getPersistentData().m_128451_(LAST_AIR) : currentAir;
        // When air fell this tick, the loss is refunded on the first diving×3 of every 10 game
        // ticks. Level 2 covers 6 of 10 ticks, and level 4 or above covers every tick. The new
        // value equals the previous air, capped by m_6062_.
        if (diving > 0 && currentAir < previousAir && player.m_9236_().m_46467_() % 10L < diving * 3L) {
            player.m_20301_(Math.min(player.m_6062_(), currentAir + (previousAir - currentAir)));
            currentAir = player.m_20146_();
        }
        // Stored after any refund, so the next tick measures only new air loss.
        player.getPersistentData().m_128405_(LAST_AIR, currentAir);
    }

    private static void tickStamina(ServerPlayer player) {
        int level = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.TRAINING_CENTER);
        int current = ParcoolStaminaBridge.currentValue(player);
        // A negative value means no stamina reading is available. The key is dropped so that the
        // next real reading starts fresh with no refund.
        if (current < 0) {
            player.getPersistentData().m_128473_(LAST_STAMINA);
            return;
        }
        if (level > 0 && player.getPersistentData().m_128441_(LAST_STAMINA)) {
            int previous = player.getPersistentData().m_128451_(LAST_STAMINA);
            if (current < previous) {
                // The refund is 7% of the stamina drop per level, plus the stored fraction. At
                // level 2, a drop of 10 gives 1.4: 1 point is recovered and 0.4 is carried over.
                double refund = (previous - current) * level * 0.07D + player.getPersistentData().m_128459_(STAMINA_FRACTION);
                int whole = (int) Math.floor(refund);
                player.getPersistentData().m_128347_(STAMINA_FRACTION, refund - whole);
                if (whole > 0) {
                    ParcoolStaminaBridge.recoverLocal(player, whole);
                    // Re-read after recovering, so the stored value includes the refund and the
                    // refund is not counted as the next tick's starting loss.
                    current = ParcoolStaminaBridge.currentValue(player);
                }
            }
        }
        player.getPersistentData().m_128405_(LAST_STAMINA, Math.max(0, current));
    }

    private static void tickParcoolSpeed(ServerPlayer player) {
        int level = SpecialOperationsBaseManager.effectiveLevel(player, SpecialOperationsBaseManager.Facility.DIVING_CENTER);
        UUID playerId = player.m_20148_();
        // Removing the id when no action is active lets the next action be boosted again.
        if (level <= 0 || !ParcoolStaminaBridge.isParcoolActionActive(player)) {
            ACTIVE_PARCOOL_ACTIONS.remove(playerId);
            return;
        }
        // Boost the velocity once, when a ParCool action starts.
        if (ACTIVE_PARCOOL_ACTIONS.add(playerId)) {
            Vec3 motion = player.m_20184_();
            // Every motion component is multiplied by 1 + 0.15 per level, which is ×1.3 at level
            // 2.
            double multiplier = 1.0D + level * 0.15D;
            player.m_20334_(motion.f_82479_ * multiplier, motion.f_82480_ * multiplier, motion.f_82481_ * multiplier);
            player.f_19864_ = true;
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        clearPlayerRuntime(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        PENDING_EFFECTS.clear();
        ACTIVE_PARCOOL_ACTIONS.clear();
        // Removes the guard's value only for the thread that handles server stopping.
        RESCALING_EFFECT.remove();
    }

    private static void clearPlayerRuntime(UUID playerId) {
        PENDING_EFFECTS.remove(playerId);
        ACTIVE_PARCOOL_ACTIONS.remove(playerId);
    }

    private static void applyModifier(AttributeInstance attribute, UUID id, String name, double amount) {
        if (attribute == null) {
            return;
        }
        // The existing modifier is kept when its amount already matches within 1e-6, which avoids
        // churning attributes on every tick.
        AttributeModifier old = attribute.m_22111_(id);
        if (old != null && Math.abs(old.m_22218_() - amount) < 1.0E-6D) {
            return;
        }
        if (old != null) {
            attribute.m_22130_(old);
        }
        // An amount of 0, for example at level 0, removes the old modifier without adding a
        // replacement.
        if (amount > 0.0D) {
            attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
}
