/*
 * Implements a held item whose effects are driven entirely by hold and release signals passed to
 * input(), keyed by mouse button, sneaking and how long the press lasts. A short press (under 10
 * ticks) runs an instant action. A long press either charges a sonic blast, heals repeatedly until
 * an overload kills the holder, locks a target for execution, or grants currencies. Per-player
 * state lives in three static UUID maps: HOLDS for the press in progress, BLASTS for damage still
 * to be dealt, and HELD_LAST_TICK for equip sounds. tick(), run at the end of each server player
 * tick, advances charging, times out stale holds and applies pending blast damage; logout and
 * server stop clear all three maps.
 */
package com.brirono.dealt_force_skills.item;

import com.brirono.dealt_force_skills.advancement.DfsAchievements;
import com.brirono.dealt_force_skills.character.CharacterAvailability;
import com.brirono.dealt_force_skills.character.CharacterSelectionManager;
import com.brirono.dealt_force_skills.effect.ModItemEffectHelper;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenCharacterSelection;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.shop.DealtCurrencyProvider;
import com.brirono.dealt_force_skills.shop.DealtCurrencyRegistry;
import com.brirono.dealt_force_skills.shop.SpecialOperationsBaseManager;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.util.RangedSoundHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class HookAuthorBlessingItem extends QualityTooltipItem {
    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_RIGHT = 1;
    public static final int PHASE_HOLD = 0;
    public static final int PHASE_RELEASE = 1;

    /**
     * Ticks a press must last before it counts as long; onRelease measures this from
     * HoldState.startedTick, not from the client's count.
     */
    private static final int LONG_PRESS_TICKS = 10;
    /**
     * A hold is dropped in tick() once more than this many ticks pass without a hold signal; it is
     * also the heal interval for the sneaking left-button hold.
     */
    private static final int MAX_SIGNAL_GAP_TICKS = 20;
    private static final int MAX_RANGE = 1024;
    private static final double MAX_CHARGE_SPEED = 24.0;
    private static final double MAX_CHARGE_PITCH = 20.0;
    /**
     * Numerator of chargeStepDelay: at charge speed 1 the step sound repeats every ceil(20.4325) =
     * 21 ticks, and at speed 24 every tick.
     */
    private static final double CHARGE_STEP_BASE_TICKS = 20.4325;
    /**
     * Persistent-data key on a mob, holding how many extra copies of each drop onDrops adds.
     */
    private static final String EXTRA_DROPS = "HookAuthorBlessingExtraDrops";
    private static final Map<UUID, HoldState> HOLDS = new HashMap<>();
    private static final Map<UUID, BlastState> BLASTS = new HashMap<>();
    private static final Map<UUID, Boolean> HELD_LAST_TICK = new HashMap<>();

    public HookAuthorBlessingItem(Properties properties) {
        super(properties.m_41487_(1), DfsItemQuality.COLORFUL, "tooltip.dealt_force_skills.hook_author_blessing");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * Entry point for client input. Any invalid signal (dead or spectating player, item not in the
     * main hand, button outside 0..1) cancels the player's hold and pending blast instead of being
     * ignored. heldTicks is clamped to 0..72000, and a phase other than hold or release does
     * nothing.
     */
    public static void input(ServerPlayer player, int button, int phase, boolean sneaking, int heldTicks) {
        if (!player.m_6084_() || player.m_5833_()
                || !player.m_21205_().m_150930_(ModItems.HOOK_AUTHOR_BLESSING.get()) || button < 0 || button > 1) {
            cancel(player);
            return;
        }
        int safeHeld = Math.max(0, Math.min(72000, heldTicks));
        if (phase == PHASE_HOLD) onHold(player, button, sneaking, safeHeld);
        else if (phase == PHASE_RELEASE) onRelease(player, button, sneaking, safeHeld);
    }

    /**
     * A new HoldState starts when none exists, when the button or sneak flag changed, or when the
     * client's heldTicks went down, which marks a fresh press. Otherwise only the signal time and
     * count are refreshed, so startedTick and any locked target carry over. Both charge schedules
     * start at now + 10, so charging begins exactly when the press becomes long.
     */
    private static void onHold(ServerPlayer player, int button, boolean sneaking, int heldTicks) {
        long now = player.m_9236_().m_46467_();
        HoldState state = HOLDS.get(player.m_20148_());
        if (state == null || state.button != button || state.sneaking != sneaking || heldTicks < state.heldTicks) {
            state = new HoldState(button, sneaking, now, now, 0, now + LONG_PRESS_TICKS, now + LONG_PRESS_TICKS);
            HOLDS.put(player.m_20148_(), state);
        } else {
            state.lastSignalTick = now;
            state.heldTicks = heldTicks;
        }
        // Fires only on the signal whose count equals exactly 10. The plain left hold is left out
        // because tick() plays its own charge-step sounds.
        if (heldTicks == LONG_PRESS_TICKS && (button != BUTTON_LEFT || sneaking)) {
            play(player, ModSounds.HOOK_AUTHOR_USE.get(), 0.85F, 1.0F);
        }
        // Right-button sneaking hold: a target up to 128 blocks away is locked once. While none is
        // found, every later signal reports lock_missing again.
        if (button == BUTTON_RIGHT && sneaking && heldTicks >= LONG_PRESS_TICKS && state.lockedTarget == null) {
            LivingEntity target = findTarget(player, 128.0D);
            if (target != null) {
                state.lockedTarget = target.m_20148_();
                play(player, ModSounds.HOOK_AUTHOR_LOCK.get(), 1.0F, 1.0F);
                feedback(player, "lock_target", target.m_5446_());
            } else {
                feedback(player, "lock_missing");
            }
        }
    }

    /**
     * The hold record is removed first, so any release ends the press. Held time comes from the
     * server (now minus startedTick). Only when no record exists is the client's clamped count
     * used.
     */
    private static void onRelease(ServerPlayer player, int button, boolean sneaking, int heldTicks) {
        HoldState state = HOLDS.remove(player.m_20148_());
        long serverHeldTicks = state == null ? Math.max(0, heldTicks) : Math.max(0L, player.m_9236_().m_46467_() - state.startedTick);
        if (serverHeldTicks < LONG_PRESS_TICKS) {
            if (button == BUTTON_LEFT) {
                if (sneaking) {
                    DfsAchievements.awardAll(player);
                    feedback(player, "achievements");
                } else {
                    reselect(player);
                    feedback(player, "reselect");
                }
            } else if (sneaking) {
                copyTargetBlock(player);
            } else {
                refreshSkills(player);
                feedback(player, "skills_refreshed");
            }
            return;
        }

        if (button == BUTTON_LEFT) {
            // The charge stage reached in tick() sets the blast strength. Without a record, held
            // ticks / 20 is used instead, e.g. 45 ticks gives stage 2. A long sneaking left
            // release does nothing, because its healing already happened during the hold.
            if (!sneaking) releaseSonic(player, state == null ? serverHeldTicks / 20L : state.chargeStage);
        } else if (sneaking) {
            executeLocked(player, state == null ? null : state.lockedTarget);
        } else {
            grantCurrencies(player);
            play(player, ModSounds.HOOK_AUTHOR_USE.get(), 1.0F, 0.8F);
            feedback(player, "currencies_granted");
        }
    }

    /**
     * The first call for a player always counts as a change when the item is held, because the map
     * defaults to false. In that case the equip sound plays.
     */
    public static void tick(ServerPlayer player) {
        boolean held = player.m_21205_().m_150930_(ModItems.HOOK_AUTHOR_BLESSING.get());
        boolean wasHeld = HELD_LAST_TICK.getOrDefault(player.m_20148_(), false);
        if (held != wasHeld) {
            play(player, held ? ModSounds.HOOK_AUTHOR_EQUIP.get() : ModSounds.HOOK_AUTHOR_UNEQUIP.get(), 0.9F, 1.0F);
            HELD_LAST_TICK.put(player.m_20148_(), held);
        }
        HoldState state = HOLDS.get(player.m_20148_());
        if (state != null) {
            long now = player.m_9236_().m_46467_();
            // A stale or unequipped hold is discarded without running its release action.
            if (!held || now - state.lastSignalTick > MAX_SIGNAL_GAP_TICKS) {
                HOLDS.remove(player.m_20148_());
            } else if (state.button == BUTTON_LEFT && !state.sneaking) {
                long elapsed = Math.max(0L, now - state.startedTick);
                if (elapsed >= LONG_PRESS_TICKS) {
                    // A loop rather than an if, so several stages due in one tick are all applied.
                    // Trace: stage 1 arrives at elapsed 10 and the next is due ceil(20/1.1) = 19
                    // ticks later (elapsed 29). Stage 2 adds ceil(20/1.2) = 17 (elapsed 46). Once
                    // the speed caps at 24 (stage 230), one stage is added every tick.
                    while (now >= state.nextChargeUpgradeTick) {
                        state.chargeStage++;
                        state.nextChargeUpgradeTick += chargeUpgradeDelay(chargeSpeed(state.chargeStage));
                    }
                    if (now >= state.nextChargeSoundTick) {
                        double speed = chargeSpeed(state.chargeStage);
                        float playbackRate = chargePlaybackRate(speed);
                        play(player, ModSounds.HOOK_AUTHOR_CHARGE_STEP.get(), 1.0F, playbackRate);
                        state.nextChargeSoundTick = now + chargeStepDelay(speed);
                    }
                    renderChargeParticles((ServerLevel) player.m_9236_(), player, elapsed);
                    // Every fifth elapsed tick, the current damage and range are shown to the
                    // player.
                    if (elapsed % 5L == 0L) {
                        feedback(player, "sonic_charge", Math.round(sonicDamage(state.chargeStage)),
                                String.format(Locale.ROOT, "%.1f", sonicRange(state.chargeStage)));
                    }
                }
            } else if (state.button == BUTTON_LEFT && state.sneaking) {
                long elapsed = Math.max(0L, now - state.startedTick);
                // Heals at elapsed 20, 40, ... 180, so nine times for a hold kept alive that long,
                // each time for half of m_21233_().
                if (elapsed >= MAX_SIGNAL_GAP_TICKS && elapsed % MAX_SIGNAL_GAP_TICKS == 0L) {
                    player.m_5634_(player.m_21233_() * 0.50F);
                    player.m_7911_(player.m_21233_());
                    feedback(player, "restored");
                }
                // At elapsed 181 the holder is hurt for Float.MAX_VALUE and the hold is removed,
                // so this fires once.
                if (elapsed > 180L) {
                    feedback(player, "healing_overload");
                    play(player, ModSounds.HOOK_AUTHOR_HISS.get(), 1.0F, 1.0F);
                    player.m_6469_(player.m_269291_().m_287172_(), Float.MAX_VALUE);
                    HOLDS.remove(player.m_20148_());
                }
            } else if (state.button == BUTTON_RIGHT && state.sneaking) {
                // Refreshes the lock marker while the sneaking right hold continues.
                showLockIndicator(player, state);
            }
        }
        tickBlast(player);
    }

    /**
     * Despite the parameter name, the value passed in is a charge stage. Targets are living
     * entities other than the player within the range as a straight-line distance, and no more
     * than 60 degrees off the look direction (unit vector dot look >= 0.5). Example: stage 9 gives
     * range 9.0 and damage 28. Damage itself is deferred to tickBlast.
     */
    private static void releaseSonic(ServerPlayer player, long heldTicks) {
        float damage = sonicDamage(heldTicks);
        double range = sonicRange(heldTicks);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        renderSonicBeam(level, eye, look, range);
        List<UUID> targets = new ArrayList<>();
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                candidate -> candidate != player && candidate.m_6084_())) {
            Vec3 delta = target.m_20191_().m_82399_().m_82546_(eye);
            if (delta.m_82556_() <= range * range && delta.m_82541_().m_82526_(look) >= 0.50D) {
                targets.add(target.m_20148_());
            }
        }
        // Put replaces any unfinished blast from an earlier release. A release that hits nothing
        // leaves no entry at all.
        if (!targets.isEmpty()) {
            BLASTS.put(player.m_20148_(), new BlastState(targets, SkillDamageHelper.allTypes((ServerLevel) player.m_9236_()),
                    damage));
        }
        Vec3 origin = player.m_146892_();
        level.m_8767_(ParticleTypes.f_235902_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        for (UUID targetId : targets) {
            Entity entity = level.m_8791_(targetId);
            if (entity instanceof LivingEntity target) {
                Vec3 center = target.m_20191_().m_82399_();
                level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.35D, 0.45D, 0.35D, 0.08D);
            }
        }
        play(player, ModSounds.HOOK_AUTHOR_RELEASE.get(), 1.0F, 1.0F);
        playInterruptingReleaseExtra(player);
        play(player, ModSounds.SHEPHERD_SONIC_TRAP_EXPLODE.get(), 0.85F, 1.0F);
        play(player, ModSounds.SHEPHERD_SONIC_SHOCK_HIT.get(), 0.80F, 1.0F);
        feedback(player, "sonic_released", targets.size(), Math.round(damage),
                String.format(Locale.ROOT, "%.1f", range));
    }

    /**
     * Each tick one more damage type from the BlastState list hits every target still alive, each
     * hit for the full blast damage. The entry is removed after the last type.
     */
    private static void tickBlast(ServerPlayer player) {
        BlastState blast = BLASTS.get(player.m_20148_());
        if (blast == null || blast.damageIndex >= blast.types.size()) return;
        // One damage type is applied per tick until all types have been used.
        ResourceKey<DamageType> type = blast.types.get(blast.damageIndex++);
        for (UUID targetId : blast.targets) {
            Entity entity = ((ServerLevel) player.m_9236_()).m_8791_(targetId);
            if (entity instanceof LivingEntity target && target.m_6084_()) {
                // Cleared before each hit, as executeLocked also does before its hit.
                target.f_19802_ = 0;
                SkillDamageHelper.hurtUnscaled(target, SkillDamageHelper.source((ServerLevel) player.m_9236_(),
                        type, player, player), blast.damage);
            }
        }
        if (blast.damageIndex >= blast.types.size()) BLASTS.remove(player.m_20148_());
    }

    /**
     * A player with no chosen character has any normal-player flag cleared and gets the plain
     * selection screen. Otherwise a reselection is granted and the screen opens with the true
     * flag. Availability is synced to the client before each screen is sent.
     */
    private static void reselect(ServerPlayer player) {
        if (!CharacterSelectionManager.hasSelectedCharacter(player)) {
            if (CharacterSelectionManager.isNormalPlayer(player)) {
                CharacterSelectionManager.clearNormalPlayer(player);
            }
            CharacterAvailability.syncToClient(player);
            NetworkHandler.sendToPlayer(new S2C_OpenCharacterSelection(), player);
            return;
        }
        CharacterSelectionManager.grantCharacterReselection(player);
        CharacterAvailability.syncToClient(player);
        NetworkHandler.sendToPlayer(new S2C_OpenCharacterSelection(true), player);
    }

    /**
     * Clears cooldowns three ways: the effect helper, cooldown-like keys in persistent data, and
     * every item in the Forge item registry. It then stops all HOOK_AUTHOR_78 sounds on this
     * client before playing one of them at random, pitch 0.9 to 1.1.
     */
    private static void refreshSkills(ServerPlayer player) {
        ModItemEffectHelper.refreshSkillCooldowns(player);
        clearCooldowns(player.getPersistentData());
        for (var item : ForgeRegistries.ITEMS) player.m_36335_().m_41527_(item);
        for (RegistryObject<SoundEvent> sound : ModSounds.HOOK_AUTHOR_78) {
            player.f_8906_.m_9829_(new ClientboundStopSoundPacket(sound.get().m_11660_(), SoundSource.PLAYERS));
        }
        SoundEvent sound = ModSounds.HOOK_AUTHOR_78.get(player.m_217043_().m_188503_(ModSounds.HOOK_AUTHOR_78.size())).get();
        player.m_6330_(sound, SoundSource.PLAYERS, 0.80F, 0.90F + player.m_217043_().m_188501_() * 0.2F);
    }

    /**
     * Removes any key whose lowercase name contains cooldown, recharge, ready_at or readyat.
     * Example: SkillCooldownTicks becomes skillcooldownticks and is removed. Compounds that do not
     * match are searched recursively; a matching compound is removed whole, and list tags are not
     * searched.
     */
    private static void clearCooldowns(CompoundTag tag) {
        // Iterates over a copy of the key set because keys are removed during the loop.
        for (String key : new ArrayList<>(tag.m_128431_())) {
            Tag value = tag.m_128423_(key);
            String normalized = key.toLowerCase(Locale.ROOT);
            if (normalized.contains("cooldown") || normalized.contains("recharge")
                    || normalized.contains("ready_at") || normalized.contains("readyat")) {
                tag.m_128473_(key);
            } else if (value instanceof CompoundTag child) {
                clearCooldowns(child);
            }
        }
    }

    /**
     * Havoc coins come from the base manager with one fixed amount. Every other registered
     * currency gets a second fixed amount. The havoc_coin provider is skipped so it is not granted
     * twice.
     */
    private static void grantCurrencies(ServerPlayer player) {
        SpecialOperationsBaseManager.grantHavocCoins(player, 1_919_810L);
        for (DealtCurrencyProvider provider : DealtCurrencyRegistry.providers()) {
            if (!provider.id().equals("havoc_coin")) provider.grant(player, 114_514L);
        }
    }

    /**
     * Casts a 64-block ray. A miss, a state rejected by m_60795_, or a block whose item stack is
     * empty each report copy_missing.
     */
    private static void copyTargetBlock(ServerPlayer player) {
        HitResult hit = player.m_19907_(64.0D, 1.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            feedback(player, "copy_missing");
            return;
        }
        BlockPos pos = blockHit.m_82425_();
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_60795_()) {
            feedback(player, "copy_missing");
            return;
        }
        ItemStack copy = new ItemStack(state.m_60734_().m_5456_());
        if (copy.m_41619_()) {
            feedback(player, "copy_missing");
            return;
        }
        // The name is read before the stack goes into the inventory, because adding it can change
        // the stack.
        Component copiedName = copy.m_41786_();
        player.m_150109_().m_150079_(copy);
        feedback(player, "block_copied", copiedName);
    }

    /**
     * Sweeps from the eye along the look direction over a box grown by 1 block. Players and dead
     * entities are excluded. Returns null when nothing is hit.
     */
    private static LivingEntity findTarget(ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(range));
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end,
                player.m_20191_().m_82369_(player.m_20154_().m_82490_(range)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity && !(entity instanceof Player) && entity != player && entity.m_6084_(),
                range * range);
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * A missing, dead or player target reports lock_missing. Otherwise the mob is marked for 19
     * extra copies of each drop, a stat for its type is raised, and it is hit with
     * Float.MAX_VALUE.
     */
    private static void executeLocked(ServerPlayer player, UUID targetId) {
        if (targetId == null) {
            feedback(player, "lock_missing");
            return;
        }
        Entity entity = ((ServerLevel) player.m_9236_()).m_8791_(targetId);
        if (!(entity instanceof LivingEntity target) || target instanceof Player || !target.m_6084_()) {
            feedback(player, "lock_missing");
            return;
        }
        target.getPersistentData().m_128405_(EXTRA_DROPS, 9 * 2 + 1);
        player.m_6278_(Stats.f_12986_.m_12902_(target.m_6095_()), 114_513);
        target.f_19802_ = 0;
        SkillDamageHelper.hurtUnscaled(target, SkillDamageHelper.source((ServerLevel) player.m_9236_(),
                SkillDamageHelper.TRUE_SKILL_DAMAGE, player, player), Float.MAX_VALUE);
        // If the damage left the target alive, m_6074_ is called on it directly.
        if (target.m_6084_()) target.m_6074_();
        play(player, ModSounds.HOOK_AUTHOR_EXECUTE.get(), 1.0F, 1.0F);
        feedback(player, "executed", target.m_5446_());
    }

    /**
     * Linear in stage: 20 at stage 0 and 40 at stage 10, capped at Float.MAX_VALUE.
     */
    private static float sonicDamage(long heldTicks) {
        long stage = Math.max(0L, heldTicks);
        return (float) Math.min(Float.MAX_VALUE, 20.0D * (1.0D + stage * 0.10D));
    }

    /**
     * 6 blocks plus one per three stages, e.g. stage 12 gives 10.0. It stops growing at 1024 from
     * stage 3054.
     */
    private static double sonicRange(long heldTicks) {
        long stage = Math.max(0L, heldTicks);
        return Math.min(MAX_RANGE, 6.0D + stage / 3.0D);
    }

    /**
     * Grows by 0.1 per stage from 1.0 and reaches the 24.0 cap at stage 230.
     */
    private static double chargeSpeed(long stage) {
        return Math.min(MAX_CHARGE_SPEED, 1.0D + Math.max(0L, stage) * 0.10D);
    }

    /**
     * Maps speed 1..24 linearly onto pitch 1..20. Example: speed 12.5 gives normalized 0.5 and
     * pitch 10.5.
     */
    private static float chargePlaybackRate(double speed) {
        double normalized = (Math.max(1.0D, Math.min(MAX_CHARGE_SPEED, speed)) - 1.0D)
                / (MAX_CHARGE_SPEED - 1.0D);
        return (float) (1.0D + normalized * 19.0D);
    }

    private static long chargeStepDelay(double speed) {
        return Math.max(1L, (long) Math.ceil(CHARGE_STEP_BASE_TICKS / speed));
    }

    private static long chargeUpgradeDelay(double speed) {
        return Math.max(1L, (long) Math.ceil(MAX_CHARGE_PITCH / speed));
    }

    /**
     * Emits particles only every fifth elapsed tick, one block ahead of the eye and 0.3 lower.
     */
    private static void renderChargeParticles(ServerLevel level, ServerPlayer player, long elapsed) {
        if (elapsed % 5L != 0L) return;
        Vec3 start = player.m_146892_().m_82549_(player.m_20154_().m_82490_(1.0D))
                .m_82520_(0.0D, -0.30D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, start.f_82479_, start.f_82480_, start.f_82481_,
                3, 0.12D, 0.12D, 0.12D, 0.015D);
    }

    /**
     * Particles are spaced 2 blocks apart from 1.25 onward and drawn to at most 128 blocks, even
     * when the damage range is longer.
     */
    private static void renderSonicBeam(ServerLevel level, Vec3 origin, Vec3 look, double range) {
        double visibleRange = Math.min(range, 128.0D);
        for (double distance = 1.25D; distance <= visibleRange; distance += 2.0D) {
            Vec3 point = origin.m_82549_(look.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_235902_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Runs only on world ticks divisible by 5. A lock whose entity is gone or dead is cleared, so
     * a later long sneaking right release reports lock_missing.
     */
    private static void showLockIndicator(ServerPlayer player, HoldState state) {
        if (state.lockedTarget == null || player.m_9236_().m_46467_() % 5L != 0L) return;
        Entity entity = ((ServerLevel) player.m_9236_()).m_8791_(state.lockedTarget);
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            state.lockedTarget = null;
            feedback(player, "lock_missing");
            return;
        }
        // The 10-tick effect outlasts the 5-tick refresh interval, so the marker stays on between
        // refreshes.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 10, 0, false, false, true));
        Vec3 center = target.m_20191_().m_82399_();
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_,
                center.f_82481_, 8, 0.35D, target.m_20206_() * 0.50D, 0.35D, 0.01D);
        feedback(player, "lock_target", target.m_5446_());
    }

    /**
     * Each key is a suffix of one shared translation prefix. Arguments fill the translation's
     * placeholders.
     */
    private static void feedback(ServerPlayer player, String key, Object... args) {
        player.m_5661_(Component.m_237110_("message.dealt_force_skills.hook_author_blessing." + key, args), true);
    }

    private static void play(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.m_9236_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Stops any playing copy of the extra release sound within 32 blocks before starting it again
     * at pitch 0.95 to 1.05, so quick releases do not stack.
     */
    private static void playInterruptingReleaseExtra(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 position = player.m_20182_();
        SoundEvent sound = ModSounds.HOOK_AUTHOR_RELEASE_EXTRA.get();
        RangedSoundHelper.stop(level, position, sound, SoundSource.PLAYERS, 32.0D);
        float pitch = 0.95F + player.m_217043_().m_188501_() * 0.10F;
        RangedSoundHelper.play(level, position, sound, SoundSource.PLAYERS, 1.0F, pitch, 32.0D);
    }

    /**
     * Leaves HELD_LAST_TICK alone, so the equip sound state still matches the player's hand.
     */
    private static void cancel(ServerPlayer player) {
        HOLDS.remove(player.m_20148_());
        BLASTS.remove(player.m_20148_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.dealt_force_skills.hook_author_blessing.controls")
                .m_130940_(ChatFormatting.GRAY));
    }

    @Mod.EventBusSubscriber(modid = "dealt_force_skills")
    public static final class Events {
        @SubscribeEvent
        public static void onTick(TickEvent.PlayerTickEvent event) {
            if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
                tick(player);
            }
        }

        @SubscribeEvent
        public static void onDrops(LivingDropsEvent event) {
            // Reads 0 when the key is absent, so unmarked mobs return early.
            int copies = event.getEntity().getPersistentData().m_128451_(EXTRA_DROPS);
            if (copies <= 0) return;
            // Copies are gathered in a separate list and added after the loop, so the drop list is
            // not changed while it is being iterated.
            List<ItemEntity> extra = new ArrayList<>();
            for (ItemEntity drop : event.getDrops()) {
                for (int i = 0; i < copies; i++) {
                    extra.add(new ItemEntity(drop.m_9236_(), drop.m_20185_(), drop.m_20186_(), drop.m_20189_(),
                            drop.m_32055_().m_41777_()));
                }
            }
            event.getDrops().addAll(extra);
            // The mark is removed so its extra drops are added only once.
            event.getEntity().getPersistentData().m_128473_(EXTRA_DROPS);
        }

        @SubscribeEvent
        public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            UUID id = event.getEntity().m_20148_();
            HOLDS.remove(id);
            BLASTS.remove(id);
            HELD_LAST_TICK.remove(id);
        }

        @SubscribeEvent
        public static void onStop(ServerStoppingEvent event) {
            HOLDS.clear();
            BLASTS.clear();
            HELD_LAST_TICK.clear();
        }
    }

    /**
     * Per-press record. button and sneaking identify the press. heldTicks is the client's latest
     * count, used to detect a new press. The next-tick fields are absolute world ticks that
     * schedule charge sounds and stage upgrades.
     */
    private static final class HoldState {
        private final int button;
        private final boolean sneaking;
        private final long startedTick;
        private long lastSignalTick;
        private int heldTicks;
        private UUID lockedTarget;
        private long nextChargeSoundTick;
        private long chargeStage;
        private long nextChargeUpgradeTick;

        private HoldState(int button, boolean sneaking, long startedTick, long lastSignalTick, int heldTicks,
                long nextChargeSoundTick,
                long nextChargeUpgradeTick) {
            this.button = button;
            this.sneaking = sneaking;
            this.startedTick = startedTick;
            this.lastSignalTick = lastSignalTick;
            this.heldTicks = heldTicks;
            this.nextChargeSoundTick = nextChargeSoundTick;
            this.nextChargeUpgradeTick = nextChargeUpgradeTick;
        }
    }

    /**
     * Pending blast: fixed target and damage-type lists, with damageIndex marking the next type to
     * apply.
     */
    private static final class BlastState {
        private final List<UUID> targets;
        private final List<ResourceKey<DamageType>> types;
        private final float damage;
        private int damageIndex;

        private BlastState(List<UUID> targets, List<ResourceKey<DamageType>> types, float damage) {
            this.targets = List.copyOf(targets);
            this.types = List.copyOf(types);
            this.damage = damage;
        }
    }
}
