/*
 * Runs the commander's support abilities on the server. A request goes through `use`, which checks
 * it, starts the cooldown and spends points, and then hands it to one handler per support. If the
 * handler fails, `use` gives the cooldown and points back. Lasting effects are kept in static
 * collections that `tickServer` advances on every server tick: artillery and lightning zones,
 * scheduled shell and missile impacts, radiation zones and supply chests. Marks, beacons and full
 * invisibility are kept instead in each entity's persistent data, where the damage hooks
 * (`isMarked`, `markedDamageMultiplier`, `tryPreventFatal` and the ADS checks) read them.
 * `ensureLoaded` binds the static collections to one server and refills them from a saved-data
 * record, and `persist` rewrites that record after each successful use and once every 20 ticks.
 */
package com.brirono.dealt_force_skills.character.commander;

import com.brirono.dealt_force_skills.compat.SuperbWarfareCompat;
import com.brirono.dealt_force_skills.compat.TrainingTargetCompat;
import com.brirono.dealt_force_skills.config.DealtItemsHavocConfig;
import com.brirono.dealt_force_skills.entity.ToxikTearGasCloudEntity;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_CommanderVehicleState;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.skill.SkillCooldownHelper;
import com.brirono.dealt_force_skills.skill.SkillDamageHelper;
import com.brirono.dealt_force_skills.team.DealtTeamManager;
import com.brirono.dealt_force_skills.util.RangedSoundHelper;
import com.brirono.dealt_force_skills.util.TargetingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CommanderSupportManager {
    /**
     * Delay between launching a missile and its detonation: 240 ticks, which is 12 seconds at 20
     * ticks per second.
     */
    private static final int MISSILE_WARNING_TICKS = 240;
    /**
     * 10 * 60 * 20 = 12000 ticks, ten minutes. It is also the fallback lifetime given to a saved
     * radiation entry that has no stored end time.
     */
    private static final long RADIATION_DURATION_TICKS = 10 * 60 * 20L;
    /**
     * With 8 clouds the ring points sit 45 degrees apart. The centre cloud makes 9 clouds in all.
     */
    private static final int COMMANDER_SMOKE_RING_CLOUDS = 8;
    /**
     * Ring clouds are placed 8 blocks horizontally from the centre, at the same height as the
     * centre.
     */
    private static final double COMMANDER_SMOKE_RING_RADIUS = 8.0D;
    /**
     * `MARK_UNTIL` holds the tick at which a mark ends, compared against `now(...)`. `MARK_STACKS`
     * counts the hits taken while marked. `MARK_OWNER` holds the UUID of the commander who placed
     * the mark.
     */
    private static final String MARK_UNTIL = "dealt_force_skills.commander_mark_until";
    private static final String MARK_STACKS = "dealt_force_skills.commander_mark_stacks";
    private static final String MARK_OWNER = "dealt_force_skills.commander_mark_owner";
    /**
     * Passed to the compat layer both when a vehicle is spawned and when checking whether an
     * entity is a commander vehicle, so the two must use the same string.
     */
    private static final String VEHICLE_TAG = "dealt_force_skills.commander_vehicle";
    /**
     * `FULL_INVISIBILITY_UNTIL` holds the end tick. `FULL_INVISIBILITY_RUNTIME` is a flag telling
     * `maintainFullInvisibility` that this code turned invisibility on and must turn it off once
     * the end tick passes.
     */
    private static final String FULL_INVISIBILITY_UNTIL = "CommanderFullInvisibilityUntil";
    private static final String FULL_INVISIBILITY_RUNTIME = "CommanderFullInvisibilityRuntime";
    /**
     * Zones are grouped by owner UUID. `tickServer` removes expired zones from the inner lists but
     * leaves each owner's list in the map, even when it becomes empty.
     */
    private static final Map<UUID, List<Zone>> ZONES = new HashMap<>();
    /**
     * Pending detonations in insertion order, not time order. `tickServer` walks the whole list
     * every tick, and each entry fires once its `at` tick is reached.
     */
    private static final List<Impact> IMPACTS = new ArrayList<>();
    private static final List<RadiationZone> RADIATION = new ArrayList<>();
    /**
     * Positions of placed supply chests per level, so `tickServer` can delete each chest once it
     * has been emptied.
     */
    private static final Map<ServerLevel, Set<BlockPos>> SUPPLY_CHESTS = new HashMap<>();
    /**
     * `loadedServer` records which server the static collections currently belong to, and
     * `savedData` is that server's persistent record. `ensureLoaded` reloads everything when
     * either no longer matches.
     */
    private static MinecraftServer loadedServer;
    private static CommanderSupportSavedData savedData;

    private CommanderSupportManager() {
    }

    /**
     * Convenience overload that passes an empty vehicle id. Only the `VEHICLE_AIRDROP` paths read
     * the vehicle id.
     */
    public static boolean use(ServerPlayer player, CommanderSupport support, Vec3 target, int entityId) {
        return use(player, support, target, entityId, "");
    }

    /**
     * Returns true only when the support was actually applied. Every earlier return leaves
     * cooldown and points as they were, or restores them.
     */
    public static boolean use(ServerPlayer player, CommanderSupport support, Vec3 target,
                              int entityId, String vehicleId) {
        if (!CommanderStateManager.isCommander(player)) {
            return false;
        }
        CommanderStateManager.initializeIfNeeded(player);
        // Loading must happen before any zone or impact is added, because a switch to a new server
        // clears the static collections.
        ensureLoaded(player.f_8924_);
        // The cooldown message shows seconds rounded up by `supportCooldownSeconds`, so 1
        // remaining tick is shown as 1 second.
        if (CommanderStateManager.supportCooldownTicks(player, support) > 0) {
            player.m_5661_(Component.m_237110_(
                    "message.dealt_force_skills.commander.support_cooldown",
                    supportCooldownSeconds(player, support)), true);
            return false;
        }
        if (support == CommanderSupport.VEHICLE_AIRDROP && !SuperbWarfareCompat.isLoaded()) {
            player.m_5661_(Component.m_237115_(
                    "message.dealt_force_skills.commander.vehicle_unavailable"), true);
            return false;
        }
        player.m_284548_();
        // Untargeted supports act at the player's own position. Targeted ones use the checked
        // point, or null if `validateTarget` rejected it.
        Vec3 safeTarget = support.targeted() ? validateTarget(player, target) : player.m_20182_();
        if (support.targeted() && safeTarget == null) {
            player.m_5661_(Component.m_237115_(
                    "message.dealt_force_skills.commander.support_mark_invalid"), true);
            return false;
        }
        // All preconditions are checked before anything is charged, so a support that cannot run
        // costs neither points nor cooldown.
        if (!canExecute(player, support, entityId, safeTarget, vehicleId)) {
            sendSupportFailed(player, support);
            return false;
        }
        if (!CommanderStateManager.beginSupportCooldown(player, support)) {
            return false;
        }
        if (!CommanderStateManager.spendTacticalPoints(player, support.cost())) {
            CommanderStateManager.cancelSupportCooldown(player, support);
            player.m_5661_(Component.m_237110_(
                    "message.dealt_force_skills.commander.points_missing", support.cost()), true);
            return false;
        }

        // Handlers that can fail return a boolean. The others always yield true. For example,
        // artillery lasts 60 * 20 = 1200 ticks and lightning 90 * 20 = 1800 ticks, and ADS cover
        // and quick revive are stored as the current tick plus 1200.
        boolean applied = switch (support) {
            case HIGH_THREAT_MARK -> markTarget(player, entityId);
            case AREA_SMOKE -> {
                deployToxikSmoke(player, safeTarget);
                yield true;
            }
            case MEDICAL_SUPPORT -> {
                applyMedicalSupport(player);
                yield true;
            }
            case ARTILLERY_POSITION -> {
                addZone(player, ZoneType.ARTILLERY, safeTarget, 60 * 20L);
                yield true;
            }
            case MANNED_MEDICAL_DRONE -> {
                deployMedicalDrone(player, safeTarget);
                yield true;
            }
            case VEHICLE_AIRDROP -> dropVehicle(player, safeTarget, vehicleId);
            case TACTICAL_RESPAWN_BEACON -> {
                deployBeacon(player, safeTarget);
                yield true;
            }
            case ADS_FIELD_COVER -> {
                CommanderStateManager.setAdsCoverUntil(player, now(player) + 60 * 20L);
                yield true;
            }
            case EQUIPMENT_SUPPLY -> dropEquipmentSupply(player, safeTarget);
            case LIGHTNING_STORM -> {
                addZone(player, ZoneType.LIGHTNING, safeTarget, 90 * 20L);
                yield true;
            }
            case QUICK_REVIVE -> {
                CommanderStateManager.setQuickReviveUntil(player, now(player) + 60 * 20L);
                yield true;
            }
            case GUIDED_MISSILE -> {
                scheduleMissile(player, safeTarget, false);
                yield true;
            }
            case TACTICAL_NUCLEAR_STRIKE -> {
                scheduleMissile(player, safeTarget, true);
                yield true;
            }
            default -> true;
        };

        // A handler that fails after points were spent gets both the cooldown and the cost undone
        // before the failure message is sent.
        if (!applied) {
            CommanderStateManager.cancelSupportCooldown(player, support);
            CommanderStateManager.refundTacticalPoints(player, support.cost());
            sendSupportFailed(player, support);
            return false;
        }

        // Feedback runs only on success: sound, arrival particles, then a team message. For a
        // targeted support `safeTarget` cannot be null here, since that case returned earlier, so
        // the player-position fallback only matters for untargeted ones.
        playSupportSound(player, support);
        emitSupportArrival(player, support, safeTarget != null ? safeTarget : player.m_20182_());
        announceSupportApplied(player, support);
        CommanderStateManager.syncToClient(player);
        // Saving right away records any zone or impact just added, without waiting for the
        // once-a-second save in `tickServer`.
        persist(player.f_8924_);
        return true;
    }

    /**
     * The nested translation receives the cost and the cooldown in whole seconds. The division by
     * 20 truncates, so 610 ticks would show as 30.
     */
    private static void sendSupportFailed(ServerPlayer player, CommanderSupport support) {
        player.m_5661_(Component.m_237110_(
                "message.dealt_force_skills.commander.support_failed",
                Component.m_237110_(support.translationKey(), support.cost(), support.cooldownTicks() / 20)), true);
    }

    /**
     * While medical support is active, harmful effects are cleared on every tick, so new ones
     * never last beyond one tick. Client state is synced every 5 ticks of the player's own tick
     * counter.
     */
    public static void tick(ServerPlayer player) {
        long current = now(player);
        if (CommanderStateManager.medicalSupportUntil(player) > current) {
            cleanse(player);
        }
        maintainFullInvisibility(player, current);
        if (player.f_19797_ % 5 == 0) {
            CommanderStateManager.syncToClient(player);
        }
    }

    /**
     * Order within one server tick: commander vehicles, supply chests, per-player upkeep, zones,
     * impacts, radiation, then a save once a second.
     */
    public static void tickServer(MinecraftServer server) {
        ensureLoaded(server);
        // The overworld's game time is the clock for all zone, impact and radiation checks below.
        // Their end and due values were set from `now(...)` when created.
        long tick = server.m_129783_().m_46467_();
        for (ServerLevel level : server.m_129785_()) {
            // Every entity in every level is passed to the compat maintenance each tick. A
            // commander vehicle's state is broadcast when its own tick count is a multiple of 10.
            for (Entity entity : level.m_8583_()) {
                SuperbWarfareCompat.maintainCommanderVehicle(entity, VEHICLE_TAG);
                if (entity.f_19797_ % 10 == 0 && SuperbWarfareCompat.isCommanderVehicle(entity, VEHICLE_TAG)) {
                    NetworkHandler.sendToTrackingAndSelf(
                            new S2C_CommanderVehicleState(entity.m_19879_(), entity.m_20148_(), true), entity);
                }
            }
            // Chest cleanup runs once a second. A position is kept only while it still holds a
            // non-empty chest block entity.
            if (tick % 20L == 0L) {
                Set<BlockPos> chests = SUPPLY_CHESTS.get(level);
                if (chests != null) {
                    Iterator<BlockPos> iterator = chests.iterator();
                    while (iterator.hasNext()) {
                        BlockPos pos = iterator.next();
                        // Otherwise the block is removed only if it is still the block type that
                        // `dropEquipmentSupply` places. In every case the position is forgotten,
                        // so a chest replaced by another block is simply no longer tracked.
                        if (level.m_7702_(pos) instanceof ChestBlockEntity chest && !chest.m_7983_()) {
                            continue;
                        }
                        if (level.m_8055_(pos).m_60713_(Blocks.f_50087_)) {
                            level.m_7471_(pos, false);
                        }
                        iterator.remove();
                    }
                    if (chests.isEmpty()) {
                        SUPPLY_CHESTS.remove(level);
                    }
                }
            }
        }

        // Every online player is ticked, not only commanders. The checks inside
        // `maintainMarkedTargets` and `showPersonalSupportIndicators` limit most of the
        // once-a-second work to commanders.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            tick(player);
            if (tick % 20L == 0L) {
                maintainMarkedTargets(player);
                showPersonalSupportIndicators(player, tick);
            }
        }

        // Expiry is purely by time. A zone whose owner is offline or in another dimension is
        // skipped but still expires on schedule.
        for (List<Zone> zones : ZONES.values()) {
            Iterator<Zone> iterator = zones.iterator();
            while (iterator.hasNext()) {
                Zone zone = iterator.next();
                if (zone.endsAt <= tick) {
                    iterator.remove();
                    continue;
                }
                // A skipped artillery zone keeps its old `nextActionAt`, so it pulses on the first
                // tick its owner is back in range, as long as it has not expired.
                ServerPlayer player = server.m_6846_().m_11259_(zone.ownerId);
                if (player == null) {
                    continue;
                }
                ServerLevel level = player.m_284548_();
                if (!level.m_46472_().m_135782_().equals(zone.dimension)) {
                    continue;
                }
                if (tick % 20L == 0L) {
                    maintainZone(player, level, zone);
                }
                // Artillery pulses at creation + 100 and then every 120 ticks. A zone made at tick
                // 1000 ends at 2200 and pulses at 1100, 1220, and so on up to 2180, which is 10
                // pulses. Lightning instead fires whenever the tick is a multiple of 60.
                if (zone.type == ZoneType.ARTILLERY && tick >= zone.nextActionAt) {
                    artilleryPulse(player, level, zone);
                    zone.nextActionAt = tick + 120L;
                } else if (zone.type == ZoneType.LIGHTNING && tick % 60L == 0L) {
                    lightningPulse(player, level, zone.center);
                }
            }
        }

        // Until its due tick an impact only draws a marker every 20 ticks. Once due it detonates
        // in the owner's current level, but only if the owner is online and in the impact's
        // dimension.
        Iterator<Impact> impacts = IMPACTS.iterator();
        while (impacts.hasNext()) {
            Impact impact = impacts.next();
            if (impact.at > tick) {
                if (tick % 20L == 0L) {
                    renderPendingImpact(server, impact);
                }
                continue;
            }
            ServerPlayer player = server.m_6846_().m_11259_(impact.ownerId);
            if (player != null && player.m_284548_().m_46472_().m_135782_().equals(impact.dimension)) {
                if (impact.type == ImpactType.ARTILLERY) {
                    detonateArtillery(player, player.m_284548_(), impact.position);
                } else {
                    detonateMissile(player, player.m_284548_(), impact.position, impact.type == ImpactType.NUCLEAR);
                }
            }
            // The impact is removed even when it could not detonate, so a strike whose owner
            // logged out or changed dimension is dropped for good.
            impacts.remove();
        }
        tickRadiation(server, tick);
        // Saves once a second so zones, impacts and radiation survive a restart with at most 20
        // ticks of lost progress.
        if (tick % 20L == 0L) {
            persist(server);
        }
    }

    /**
     * Sends the vehicle state straight to one watcher, so a player who starts tracking a commander
     * vehicle does not wait for the 10-tick broadcast.
     */
    public static void syncTrackedVehicle(ServerPlayer watcher, Entity entity) {
        if (watcher != null && SuperbWarfareCompat.isCommanderVehicle(entity, VEHICLE_TAG)) {
            NetworkHandler.sendToPlayer(
                    new S2C_CommanderVehicleState(entity.m_19879_(), entity.m_20148_(), true), watcher);
        }
    }

    /**
     * A key that was never written reads as 0, so an entity that was never marked counts as
     * unmarked.
     */
    public static boolean isMarked(LivingEntity entity) {
        return entity.getPersistentData().m_128454_(MARK_UNTIL) > now(entity);
    }

    /**
     * Each call on a marked entity adds one stack and returns 1 + 0.1 * stacks. The first hit
     * after marking gives 1.1 and the third gives 1.3, with no upper limit. Because the call
     * changes state, it should be made exactly once per hit.
     */
    public static float markedDamageMultiplier(LivingEntity entity) {
        if (!isMarked(entity)) {
            return 1.0F;
        }
        int stacks = Math.max(0, entity.getPersistentData().m_128451_(MARK_STACKS));
        entity.getPersistentData().m_128405_(MARK_STACKS, stacks + 1);
        return 1.0F + (stacks + 1) * 0.1F;
    }

    /**
     * Does not check `MARK_UNTIL`, so it keeps returning the last marker after the mark has
     * lapsed. It returns null only when no owner UUID was ever stored.
     */
    public static UUID markedOwner(LivingEntity entity) {
        return entity.getPersistentData().m_128403_(MARK_OWNER)
                ? entity.getPersistentData().m_128342_(MARK_OWNER) : null;
    }

    /**
     * Cover applies only while the commander's ADS timer runs, and never to sources whose class
     * lies under the package prefix tested below. A null damage source counts as protected, which
     * is how `isAdsEffectProtected` applies to effects. Otherwise any source whose `m_19385_`
     * string contains "player" is excluded.
     */
    public static boolean isAdsProtected(ServerPlayer player, Entity source, DamageSource damageSource) {
        if (CommanderStateManager.adsCoverUntil(player) <= now(player)) {
            return false;
        }
        if (source != null && source.getClass().getName().startsWith("com.tacz.guns")) {
            return false;
        }
        return damageSource == null || !damageSource.m_19385_().contains("player");
    }

    /**
     * The first commander who either is the protected player or is a teammate within 15 blocks
     * decides. The check uses squared distance, 15 * 15 = 225. A commander protecting themselves
     * is always in range, at distance 0.
     */
    public static boolean isAdsProtectedFor(ServerPlayer protectedPlayer, Entity source,
                                            DamageSource damageSource) {
        if (protectedPlayer == null || protectedPlayer.f_8924_ == null) {
            return false;
        }
        for (ServerPlayer commander : protectedPlayer.f_8924_.m_6846_().m_11314_()) {
            if (!CommanderStateManager.isCommander(commander)
                    || (commander != protectedPlayer
                    && !DealtTeamManager.areTeammates(commander, protectedPlayer))
                    || commander.m_20280_(protectedPlayer) > 15.0D * 15.0D) {
                continue;
            }
            if (isAdsProtected(commander, source, damageSource)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no source and no damage source, only the cover timer and the 15-block team range decide
     * the result.
     */
    public static boolean isAdsEffectProtected(ServerPlayer player) {
        return isAdsProtectedFor(player, null, null);
    }

    /**
     * Acts only on a hit at least as large as the target's current health. The first commander
     * teammate that has quick revive or a usable beacon saves the target. The method then returns
     * true, and its caller can use that to cancel the death.
     */
    public static boolean tryPreventFatal(ServerPlayer target, DamageSource source, float amount) {
        if (target == null || amount < target.m_21223_()) {
            return false;
        }
        for (ServerPlayer commander : target.f_8924_.m_6846_().m_11314_()) {
            if (!CommanderStateManager.isCommander(commander)
                    || (commander != target && !DealtTeamManager.areTeammates(commander, target))) {
                continue;
            }
            long current = now(commander);
            // Quick revive restores the target where they stand with 20 ticks of invisibility. It
            // needs the commander within 15 blocks unless the commander is the target.
            if (CommanderStateManager.quickReviveUntil(commander) > current
                    && (commander == target || commander.m_20280_(target) <= 15.0D * 15.0D)) {
                restorePlayer(target, null, 20, commander);
                return true;
            }
            // The beacon needs its timer running, at least one use left, and both commander and
            // target in the beacon's dimension. Within one commander it is tried only when quick
            // revive did not apply.
            CompoundTag data = commander.getPersistentData();
            if (data.m_128454_("CommanderBeaconUntil") > current
                    && data.m_128451_("CommanderBeaconUses") > 0
                    && commander.m_284548_().m_46472_().m_135782_().toString()
                    .equals(data.m_128461_("CommanderBeaconDimension"))
                    && target.m_284548_().m_46472_().m_135782_().toString()
                    .equals(data.m_128461_("CommanderBeaconDimension"))) {
                // The position was stored as a packed long by `deployBeacon`. Each save uses one
                // of its 100 uses, and the last use removes all four beacon keys, which
                // deactivates the beacon.
                BlockPos anchor = BlockPos.m_122022_(data.m_128454_("CommanderBeaconPosition"));
                data.m_128405_("CommanderBeaconUses", data.m_128451_("CommanderBeaconUses") - 1);
                if (data.m_128451_("CommanderBeaconUses") <= 0) {
                    data.m_128473_("CommanderBeaconUntil");
                    data.m_128473_("CommanderBeaconPosition");
                    data.m_128473_("CommanderBeaconDimension");
                    data.m_128473_("CommanderBeaconUses");
                }
                restorePlayer(target, anchor, 60, commander);
                return true;
            }
        }
        return false;
    }

    /**
     * A kill during medical support heals 30% of max health. It also raises both hunger values by
     * 6, each capped at 20: a food level of 17 becomes 20.
     */
    public static void onCommanderKill(ServerPlayer commander, LivingEntity target) {
        if (!CommanderStateManager.isCommander(commander)) {
            return;
        }
        if (CommanderStateManager.medicalSupportUntil(commander) > now(commander)) {
            commander.m_5634_(commander.m_21233_() * 0.30F);
            commander.m_36324_().m_38705_(Math.min(20, commander.m_36324_().m_38702_() + 6));
            commander.m_36324_().m_38717_(Math.min(20.0F, commander.m_36324_().m_38722_() + 6.0F));
        }
        // The mark-kill line is played only for the commander named as the mark's owner. One of
        // three sound variants is chosen, with random value 0 mapped to the first.
        if (markedOwner(target) != null && commander.m_20148_().equals(markedOwner(target))) {
            int variant = commander.m_217043_().m_188503_(3);
            SoundEvent sound = variant == 1
                    ? ModSounds.COMMANDER_MARK_KILL_2.get()
                    : variant == 2 ? ModSounds.COMMANDER_MARK_KILL_3.get()
                    : ModSounds.COMMANDER_MARK_KILL_1.get();
            play(commander, sound, 1.0F, 1.0F);
        }
    }

    /**
     * A position counts as radiated when a zone in the same dimension has not yet ended by the
     * level's own game time and the block's centre lies inside the zone's sphere.
     */
    public static boolean isRadiated(Level level, BlockPos position) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        return RADIATION.stream().anyMatch(zone -> zone.dimension.equals(dimension)
                && zone.endsAt > level.m_46467_()
                && zone.center.m_82557_(position.m_252807_()) <= zone.radius * zone.radius);
    }

    /**
     * Spawn blocking uses exactly the radiation test, so any radiated block also refuses spawns.
     */
    public static boolean shouldPreventSpawn(Level level, BlockPos position) {
        return isRadiated(level, position);
    }

    /**
     * Marking lasts 10 * 60 * 20 = 12000 ticks. `resolveTarget` rejects entities that are already
     * marked, so a live mark cannot be renewed or taken over by another commander.
     */
    private static boolean markTarget(ServerPlayer player, int entityId) {
        LivingEntity target = resolveTarget(player, entityId);
        if (target == null) {
            player.m_5661_(Component.m_237115_(
                    "message.dealt_force_skills.commander.target_missing"), true);
            return false;
        }
        // Stacks restart at 0 so `markedDamageMultiplier` begins again at 1.1, and the owner is
        // set for the kill sound and for `maintainMarkedTargets`.
        target.getPersistentData().m_128356_(MARK_UNTIL, now(player) + 10 * 60 * 20L);
        target.getPersistentData().m_128405_(MARK_STACKS, 0);
        target.getPersistentData().m_128362_(MARK_OWNER, player.m_20148_());
        addSupportEffect(player, target, new MobEffectInstance(MobEffects.f_19619_, 10 * 60 * 20, 0, false, true, true));
        addSupportEffect(player, target, new MobEffectInstance(MobEffects.f_19597_, 10 * 60 * 20, 2, false, true, true));
        return true;
    }

    /**
     * Nine clouds in total. For i = 2 the angle is 2π * 2 / 8 = π/2, so that cloud sits at offset
     * (0, 0, 8) from the centre.
     */
    private static void deployToxikSmoke(ServerPlayer player, Vec3 center) {
        spawnCommanderSmoke(player, center);
        for (int i = 0; i < COMMANDER_SMOKE_RING_CLOUDS; i++) {
            double angle = Math.PI * 2.0D * i / COMMANDER_SMOKE_RING_CLOUDS;
            spawnCommanderSmoke(player, center.m_82520_(
                    Math.cos(angle) * COMMANDER_SMOKE_RING_RADIUS,
                    0.0D,
                    Math.sin(angle) * COMMANDER_SMOKE_RING_RADIUS));
        }
    }

    /**
     * Each cloud is created with the player's UUID and the value 600. The boolean in its
     * persistent data is a marker for code elsewhere that reads it from the cloud.
     */
    private static void spawnCommanderSmoke(ServerPlayer player, Vec3 center) {
        ToxikTearGasCloudEntity cloud = new ToxikTearGasCloudEntity(
                ModEntities.TOXIK_TEAR_GAS_CLOUD.get(), player.m_284548_(), player.m_20148_(), 600);
        cloud.getPersistentData().m_128379_("dealt_force_skills.commander_smoke_reveal", true);
        cloud.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        player.m_284548_().m_7967_(cloud);
    }

    /**
     * Searches a 100-block cube, not a sphere, around the zone centre. Each pulse always schedules
     * 18 impacts, so with fewer than 18 hostiles some are struck more than once.
     */
    private static void artilleryPulse(ServerPlayer player, ServerLevel level, Zone zone) {
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class,
                new AABB(zone.center, zone.center).m_82400_(100.0D),
                target -> TargetingUtil.isHostileLivingFor(player, target));
        if (nearby.isEmpty()) {
            return;
        }
        // The random start spreads extra hits around. With 4 targets and offset 1 the order is
        // 1,2,3,0,1,…, so targets 1 and 2 get 5 impacts and targets 3 and 0 get 4.
        int offset = level.f_46441_.m_188503_(nearby.size());
        for (int i = 0; i < 18; i++) {
            LivingEntity target = nearby.get((offset + i) % nearby.size());
            addSupportEffect(player, target, new MobEffectInstance(MobEffects.f_19619_, 7 * 20, 0, false, true, true));
            IMPACTS.add(new Impact(player.m_20148_(), level.m_46472_().m_135782_(),
                    target.m_20182_(), now(player) + 30L, ImpactType.ARTILLERY));
        }
    }

    /**
     * Visual effects reach viewers within 256 blocks. Damage is checked only against hostiles
     * inside a 6-block box around the blast.
     */
    private static void detonateArtillery(ServerPlayer player, ServerLevel level, Vec3 center) {
        sendParticlesLongDistance(level, center, 256.0D, ParticleTypes.f_123747_, 2, 0.3D, 0.3D, 0.3D, 0.0D);
        sendParticlesLongDistance(level, center, 256.0D, ParticleTypes.f_123813_, 10, 1.8D, 1.2D, 1.8D, 0.06D);
        sendParticlesLongDistance(level, center, 256.0D, ParticleTypes.f_123796_, 28, 2.5D, 1.5D, 2.5D, 0.10D);
        sendParticlesLongDistance(level, center, 256.0D, ParticleTypes.f_123744_, 36, 3.0D, 1.8D, 3.0D, 0.14D);
        sendParticlesLongDistance(level, center, 256.0D, ParticleTypes.f_123812_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        sendRing(level, center, 6.0D, ParticleTypes.f_123744_, 28);

        RangedSoundHelper.play(level, center,
                player.m_217043_().m_188499_() ? ModSounds.COMMANDER_EXPLOSION_1.get()
                        : ModSounds.COMMANDER_EXPLOSION_2.get(),
                SoundSource.PLAYERS, 1.5F, 1.0F, 256.0D);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(6.0D),
                target -> TargetingUtil.isHostileLivingFor(player, target));
        for (LivingEntity target : targets) {
            // Damage falls off linearly at 10 per block from a peak of 100: at 3 blocks it is 70.
            // A box corner can be about 10.4 blocks away, where the result would be negative and
            // is clamped to 0 and skipped.
            float damage = Math.max(0.0F, 100.0F - ((float) target.m_20182_().m_82554_(center) * 10.0F));
            if (damage > 0.0F) {
                target.m_6469_(level.m_269111_().m_269036_(player, player), damage);
            }
        }
    }

    /**
     * Every hostile inside the 200-block box is struck on each pulse. The final particle burst is
     * spread across the same 200-block width.
     */
    private static void lightningPulse(ServerPlayer player, ServerLevel level, Vec3 center) {
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(200.0D),
                target -> TargetingUtil.isHostileLivingFor(player, target));
        for (LivingEntity target : targets) {
            BlockPos strikePos = target.m_20183_();
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt == null) {
                continue;
            }
            // The bolt is centred on the target's block, and `m_20874_(true)` is applied before it
            // is added to the level.
            bolt.m_6027_(strikePos.m_123341_() + 0.5D, strikePos.m_123342_(), strikePos.m_123343_() + 0.5D);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
            addSupportEffect(player, target,
                    new MobEffectInstance(ModEffects.NOX_DELAYED_WOUND.get(), 10 * 20, 0));
            addSupportEffect(player, target,
                    new MobEffectInstance(ModEffects.CORROSION.get(), 10 * 20, 0));
            addSupportEffect(player, target, new MobEffectInstance(MobEffects.f_19597_, 10 * 20, 1));
            addSupportEffect(player, target,
                    new MobEffectInstance(MobEffects.f_19613_, 10 * 20, 1));
            target.m_6469_(SkillDamageHelper.source(level, DamageTypes.f_268450_, player, player), 16.0F);
            target.m_6469_(SkillDamageHelper.source(level, DamageTypes.f_268468_, player, player), 16.0F);
        }
        sendParticlesLongDistance(level, center, 512.0D, ParticleTypes.f_175830_, 80, 200.0D, 8.0D, 200.0D, 0.10D);
    }

    /**
     * Moves the commander and nearby teammates to the target point and fully restores them. Each
     * is also given 200 ticks of full invisibility and 2400 ticks of medical support.
     */
    private static void deployMedicalDrone(ServerPlayer player, Vec3 target) {
        List<ServerPlayer> team = team(player);
        for (ServerPlayer member : team) {
            // `m_20280_` is a squared distance, as the 15 * 15 comparisons elsewhere show, so 16
            // means teammates within 4 blocks. The commander is always included through the second
            // test.
            if (member.m_20280_(player) <= 16.0D || member == player) {
                teleport(member, target);
                grantFullInvisibility(member, 10 * 20, player);
                applyMedical(member);
                CommanderStateManager.setMedicalSupportUntil(member, now(player) + 2400L);
            }
        }
        RangedSoundHelper.stopForPlayer(player,
                ModSounds.COMMANDER_DRONE_START.get(), SoundSource.PLAYERS);
        RangedSoundHelper.playForPlayer(player,
                ModSounds.COMMANDER_DRONE_LAND.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Fails, and so gets a refund, when the vehicle id does not resolve to a registered type.
     */
    private static boolean dropVehicle(ServerPlayer player, Vec3 target, String rawVehicleId) {
        EntityType<?> type = SuperbWarfareCompat.registeredVehicleType(
                player.m_284548_(), rawVehicleId);
        if (type == null) {
            player.m_5661_(Component.m_237115_(
                    "message.dealt_force_skills.commander.vehicle_unavailable"), true);
            return false;
        }
        BlockPos requested = BlockPos.m_274446_(target);
        BlockPos airdrop = findPlace(player.m_284548_(), requested);
        // The preferred path is a compat-built container at the first open spot at or above the
        // target, facing the player's direction.
        if (SuperbWarfareCompat.spawnVehicleContainer(player.m_284548_(), airdrop,
                Direction.m_122364_(player.m_146908_()), type, VEHICLE_TAG)) {
            player.m_284548_().m_8767_(ParticleTypes.f_123777_,
                    airdrop.m_123341_() + 0.5D, airdrop.m_123342_() + 0.4D, airdrop.m_123343_() + 0.5D,
                    42, 1.4D, 0.35D, 1.4D, 0.04D);
            player.m_284548_().m_8767_(ParticleTypes.f_123810_,
                    airdrop.m_123341_() + 0.5D, airdrop.m_123342_() + 1.0D, airdrop.m_123343_() + 0.5D,
                    24, 0.8D, 1.4D, 0.8D, 0.02D);
            player.m_284548_().m_5594_(null, airdrop, ModSounds.COMMANDER_VEHICLE_READY.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            return true;
        }
        // If the container could not be placed, the vehicle itself is spawned at the exact target
        // point with the player's yaw, and then configured with the vehicle tag.
        Entity entity = type.m_20615_(player.m_284548_());
        if (entity == null) {
            return false;
        }
        entity.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, player.m_146908_(), 0.0F);
        SuperbWarfareCompat.configureCommanderVehicle(entity, VEHICLE_TAG);
        player.m_284548_().m_8767_(ParticleTypes.f_123777_,
                target.f_82479_, target.f_82480_ + 0.4D, target.f_82481_, 42, 1.4D, 0.35D, 1.4D, 0.04D);
        player.m_284548_().m_8767_(ParticleTypes.f_123810_,
                target.f_82479_, target.f_82480_ + 1.0D, target.f_82481_, 24, 0.8D, 1.4D, 0.8D, 0.02D);
        player.m_284548_().m_5594_(null, BlockPos.m_274446_(target),
                ModSounds.COMMANDER_VEHICLE_READY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        player.m_284548_().m_7967_(entity);
        return true;
    }

    /**
     * Clears beacon data from the whole team first, so at most one of this team's commanders holds
     * a beacon. The new beacon lasts 1200 ticks with 100 uses.
     */
    private static void deployBeacon(ServerPlayer player, Vec3 target) {
        for (ServerPlayer existing : team(player)) {
            clearBeaconData(existing);
        }
        CompoundTag data = player.getPersistentData();
        data.m_128359_("CommanderBeaconDimension", player.m_284548_().m_46472_().m_135782_().toString());
        data.m_128356_("CommanderBeaconPosition", BlockPos.m_274446_(target).m_121878_());
        data.m_128356_("CommanderBeaconUntil", now(player) + 60 * 20L);
        data.m_128405_("CommanderBeaconUses", 100);
        sendParticlesLongDistance(player.m_284548_(), target.m_82520_(0.0D, 1.0D, 0.0D), 512.0D, ParticleTypes.f_123810_,
                40, 1.0D, 1.8D, 1.0D, 0.05D);
    }

    private static void clearBeaconData(ServerPlayer target) {
        CompoundTag data = target.getPersistentData();
        data.m_128473_("CommanderBeaconUntil");
        data.m_128473_("CommanderBeaconPosition");
        data.m_128473_("CommanderBeaconDimension");
        data.m_128473_("CommanderBeaconUses");
    }

    /**
     * Fills all 27 chest slots. It places one full medicine stack first, then 1 or 2 armour
     * pieces, then random filler from three categories, tracking both the item count and the
     * configured total value as it goes.
     */
    private static boolean dropEquipmentSupply(ServerPlayer player, Vec3 target) {
        ServerLevel level = player.m_284548_();
        BlockPos place = findPlace(level, BlockPos.m_274446_(target));
        RandomSource random = player.m_217043_();
        List<Item> consumables = List.of(
                ModItems.SPECIAL_EQUIPMENT_SUPPLY.get(), ModItems.PROTOTYPE_MADNESS_COMPOUND.get(),
                ModItems.CRANBERRY_SPECIAL.get(), ModItems.MIST_MORNING.get(),
                ModItems.ASARA_STYLE.get(), ModItems.REIS_DANCE.get());
        List<Item> medicines = List.of(
                ModItems.CAR_FIRST_AID_KIT.get(), ModItems.FIELD_FIRST_AID_KIT.get(),
                ModItems.SIMPLE_INJECTOR.get(), ModItems.STRONG_INJECTOR.get(),
                ModItems.OUTDOOR_MEDICAL_KIT.get(), ModItems.BATTLEFIELD_MEDICAL_KIT.get(),
                ModItems.CAT_TOURNIQUET.get(), ModItems.DVE_PAINKILLER.get(),
                ModItems.DEK_FIELD_SURGICAL_PACK.get());
        List<Item> materials = List.of(
                ModItems.BALLISTIC_CERAMIC.get(), ModItems.SPECIAL_STEEL.get(),
                ModItems.TITANIUM_ALLOY.get(), ModItems.ANIMAL_GLAND.get(),
                ModItems.RAW_WOOD_PLANK.get(), ModItems.PH_REGULATOR.get(),
                ModItems.GLASS_SYRINGE.get(), ModItems.ANTIOXIDANT_STABILIZER.get(),
                ModItems.ELECTRIC_MOTOR.get(), ModItems.POLYETHYLENE_FIBER.get(),
                ModItems.ARAMID_FIBER.get(), ModItems.POLYMER_FABRIC.get(),
                ModItems.DIGITAL_CALIPER.get(), ModItems.HIGH_OUTPUT_CRUSHING_PLIERS.get());
        List<Item> helmets = List.of(
                ModItems.H01_TACTICAL_HELMET.get(), ModItems.MC_BALLISTIC_HELMET.get(),
                ModItems.DAS_BALLISTIC_HELMET.get(), ModItems.H07_TACTICAL_HELMET.get(),
                ModItems.MC201_BALLISTIC_HELMET.get(), ModItems.RIOT_HELMET.get(),
                ModItems.DICH1_TACTICAL_HELMET.get(), ModItems.GN_HEAVY_HELMET.get(),
                ModItems.DICH9_HEAVY_HELMET.get());
        List<Item> armors = List.of(
                ModItems.NYLON_BODY_ARMOR.get(), ModItems.LIGHT_BODY_ARMOR.get(),
                ModItems.STANDARD_BALLISTIC_VEST.get(), ModItems.HVK_QUICK_RELEASE_BODY_ARMOR.get(),
                ModItems.ASSAULT_BALLISTIC_VEST.get(), ModItems.ELITE_BALLISTIC_VEST.get(),
                ModItems.HVK2_BODY_ARMOR.get(), ModItems.HA2_HEAVY_BODY_ARMOR.get());
        List<List<Item>> categories = List.of(consumables, medicines, materials);
        List<Item> equipment = new ArrayList<>(helmets.size() + armors.size());
        equipment.addAll(helmets);
        equipment.addAll(armors);
        long value = 0L;
        int itemCount = 0;
        List<ItemStack> drops = new ArrayList<>();
        // The medicine stack uses the item's maximum stack size, which is at least 1, and its
        // value is counted at that size.
        Item medicine = medicines.get(random.m_188503_(medicines.size()));
        ItemStack medicineStack = new ItemStack(medicine, Math.max(1, medicine.m_41459_()));
        drops.add(medicineStack);
        itemCount += medicineStack.m_41613_();
        value += Math.max(0L, DealtItemsHavocConfig.price(medicine)) * medicineStack.m_41613_();

        // 1 + a random number from 0 to 1 gives one or two helmet or armour pieces, each drawn
        // from the combined list, so the same piece can repeat.
        int equipmentCount = 1 + random.m_188503_(2);
        for (int i = 0; i < equipmentCount; i++) {
            Item piece = equipment.get(random.m_188503_(equipment.size()));
            ItemStack stack = new ItemStack(piece, 1);
            drops.add(stack);
            itemCount++;
            value += Math.max(0L, DealtItemsHavocConfig.price(piece));
        }

        // The richest filler item is chosen only from the three filler categories. On equal prices
        // the first one seen is kept.
        Item mostExpensive = null;
        long mostExpensivePrice = Long.MIN_VALUE;
        for (List<Item> category : categories) {
            for (Item item : category) {
                long price = DealtItemsHavocConfig.price(item);
                if (mostExpensive == null || price > mostExpensivePrice) {
                    mostExpensive = item;
                    mostExpensivePrice = price;
                }
            }
        }
        if (mostExpensive == null) {
            mostExpensive = medicine;
        }

        int totalSlots = 27;
        while (drops.size() < totalSlots) {
            // Once most slots are filled, a crate that is still too small or too cheap is topped up
            // with full stacks of the most valuable filler item.
            boolean mustEnrich = drops.size() >= 20
                    && (itemCount < 128 || value < 3_000_000L);
            // A category is drawn even while enriching, so the random sequence advances the same
            // way in both branches. `mustEnrich` is checked for each slot, so random filling
            // resumes once both thresholds are met.
            List<Item> category = categories.get(random.m_188503_(categories.size()));
            Item item = mustEnrich ? mostExpensive : category.get(random.m_188503_(category.size()));
            int count = 1 + random.m_188503_(Math.max(1, item.m_41459_()));
            if (mustEnrich) {
                count = Math.max(1, item.m_41459_());
            }
            ItemStack stack = new ItemStack(item, count);
            drops.add(stack);
            itemCount += count;
            value += Math.max(0L, DealtItemsHavocConfig.price(item)) * count;
        }

        // A chest is placed at the open spot found above the target. Stacks are copied in order up
        // to the chest's slot count, and the position is recorded so the chest disappears after it
        // is emptied.
        if (level.m_7731_(place, Blocks.f_50087_.m_49966_(), 3)
                && level.m_7702_(place) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < drops.size() && i < chest.m_6643_(); i++) {
                chest.m_6836_(i, drops.get(i));
            }
            chest.m_6596_();
            SUPPLY_CHESTS.computeIfAbsent(level, unused -> new HashSet<>())
                    .add(place.m_7949_());
            Vec3 center = Vec3.m_82512_(place);
            sendParticlesLongDistance(
                    level, center, 512.0D, ParticleTypes.f_123748_, 40, 0.8D, 0.8D, 0.8D, 0.04D);
            sendRing(level, center, 3.0D, ParticleTypes.f_123810_, 24);
            player.m_5661_(Component.m_237115_(
                    "message.dealt_force_skills.commander.supply_arrived"), false);
            return true;
        }
        // Returning false makes `use` refund the points and cooldown when the chest block could
        // not be placed or has no chest block entity.
        return false;
    }

    /**
     * Every player on the server gets the warning and alarm. The impact is due 240 ticks later and
     * is stored as nuclear or guided.
     */
    private static void scheduleMissile(ServerPlayer player, Vec3 target, boolean nuclear) {
        announceWarning(player, nuclear);
        play(player, ModSounds.COMMANDER_MISSILE_FLY.get(), 1.0F, 1.0F);
        IMPACTS.add(new Impact(player.m_20148_(), player.m_284548_().m_46472_().m_135782_(),
                target, now(player) + MISSILE_WARNING_TICKS,
                nuclear ? ImpactType.NUCLEAR : ImpactType.GUIDED_MISSILE));
    }

    /**
     * Guided strikes search a 400-block cube and nuclear ones a 256-block cube. Effects are sent
     * to viewers up to 512 blocks beyond that radius. Every hostile inside is dealt a fixed large
     * amount of true damage, and `forceSupportKill` then finishes any that survived.
     */
    private static void detonateMissile(ServerPlayer player, ServerLevel level, Vec3 center, boolean nuclear) {
        double radius = nuclear ? 256.0D : 400.0D;
        float damage = 114514.0F;
        double visualRange = radius + 512.0D;
        sendParticlesLongDistance(level, center, visualRange, ParticleTypes.f_123747_,
                nuclear ? 12 : 6, 4.0D, 4.0D, 4.0D, 0.0D);
        sendParticlesLongDistance(level, center, visualRange, ParticleTypes.f_123812_,
                nuclear ? 20 : 8, 8.0D, 5.0D, 8.0D, 0.0D);
        sendParticlesLongDistance(level, center, visualRange, ParticleTypes.f_123813_,
                nuclear ? 80 : 40, nuclear ? 18.0D : 10.0D, 6.0D, nuclear ? 18.0D : 10.0D, 0.12D);
        sendParticlesLongDistance(level, center.m_82520_(0.0D, 10.0D, 0.0D), visualRange,
                ParticleTypes.f_123777_, nuclear ? 180 : 80, nuclear ? 16.0D : 8.0D,
                nuclear ? 28.0D : 14.0D, nuclear ? 16.0D : 8.0D, 0.05D);
        sendParticlesLongDistance(level, center, visualRange,
                nuclear ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                nuclear ? 220 : 100, nuclear ? 20.0D : 12.0D, 8.0D, nuclear ? 20.0D : 12.0D, 0.16D);
        sendRing(level, center, nuclear ? 32.0D : 16.0D, ParticleTypes.f_123813_,
                nuclear ? 96 : 56);
        sendRing(level, center, nuclear ? 64.0D : 32.0D, ParticleTypes.f_123744_,
                nuclear ? 128 : 72);
        // Four explosion variants are chosen uniformly, and random value 0 maps to the first.
        SoundEvent explosion = switch (player.m_217043_().m_188503_(4)) {
            case 1 -> ModSounds.COMMANDER_EXPLOSION_2.get();
            case 2 -> ModSounds.COMMANDER_EXPLOSION_3.get();
            case 3 -> ModSounds.COMMANDER_EXPLOSION_4.get();
            default -> ModSounds.COMMANDER_EXPLOSION_1.get();
        };
        RangedSoundHelper.play(level, center, explosion,
                SoundSource.PLAYERS, 4.0F, 0.8F, visualRange);
        player.f_8924_.m_6846_().m_240416_(Component.m_237115_(
                nuclear ? "message.dealt_force_skills.commander.nuclear_impact"
                        : "message.dealt_force_skills.commander.missile_impact"), false);
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(radius), enemy -> TargetingUtil.isHostileLivingFor(player, enemy))) {
            SkillDamageHelper.hurt(target, SkillDamageHelper.trueDamage(level, player, player), player, damage);
            forceSupportKill(player, target);
        }
        // Only nuclear strikes leave radiation: a 256-block sphere for 12000 ticks, owned by the
        // firing commander.
        if (nuclear) {
            RADIATION.add(new RadiationZone(player.m_20148_(), level.m_46472_().m_135782_(),
                    center, 256.0D, now(player) + RADIATION_DURATION_TICKS));
        }
    }

    /**
     * An artillery zone's first action is 100 ticks after creation. A lightning zone stores the
     * current tick but is timed by the 60-tick multiple check in `tickServer` instead.
     */
    private static void addZone(ServerPlayer player, ZoneType type, Vec3 center, long duration) {
        long current = now(player);
        ZONES.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>()).add(new Zone(player.m_20148_(),
                player.m_284548_().m_46472_().m_135782_(), type, center,
                current + duration, type == ZoneType.ARTILLERY ? current + 100L : current));
        // The weather call uses 1800 ticks, which matches the 90-second lightning zone.
        if (type == ZoneType.LIGHTNING) {
            player.m_284548_().m_8606_(0, 1800, true, true);
        }
    }

    /**
     * Everyone is restored first and only then receives the same end tick, 2400 ticks (two
     * minutes) from now.
     */
    private static void applyMedicalSupport(ServerPlayer player) {
        for (ServerPlayer member : team(player)) {
            applyMedical(member);
        }
        long until = now(player) + 2400L;
        for (ServerPlayer member : team(player)) {
            CommanderStateManager.setMedicalSupportUntil(member, until);
        }
    }

    /**
     * Clears harmful effects and refills health and both hunger values to 20. It also sets the
     * damage of every damageable stack in two of the inventory's stack lists to 0.
     */
    private static void applyMedical(ServerPlayer player) {
        cleanse(player);
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(20.0F);
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41763_()) {
                stack.m_41721_(0);
            }
        }
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (stack.m_41763_()) {
                stack.m_41721_(0);
            }
        }
    }

    /**
     * Iterates over a copy, because removing an effect while walking the live effect collection
     * would change it mid-loop.
     */
    private static void cleanse(ServerPlayer player) {
        for (MobEffectInstance effect : List.copyOf(player.m_21220_())) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                player.m_21195_(effect.m_19544_());
            }
        }
    }

    /**
     * A null position restores the player in place. Otherwise the player is first moved to the
     * first open spot at or above the position. The restore does not clear effects, unlike
     * `applyMedical`.
     */
    private static void restorePlayer(
            ServerPlayer target, BlockPos position, int invisibilityTicks, ServerPlayer source) {
        if (position != null) {
            BlockPos safe = findPlace(target.m_284548_(), position);
            target.m_8999_(target.m_284548_(), safe.m_123341_() + 0.5D, safe.m_123342_(), safe.m_123343_() + 0.5D,
                    target.m_146908_(), target.m_146909_());
        }
        target.m_21153_(target.m_21233_());
        target.m_36324_().m_38705_(20);
        target.m_36324_().m_38717_(20.0F);
        for (ItemStack stack : target.m_150109_().f_35974_) {
            if (stack.m_41763_()) {
                stack.m_41721_(0);
            }
        }
        for (ItemStack stack : target.m_150109_().f_35975_) {
            if (stack.m_41763_()) {
                stack.m_41721_(0);
            }
        }
        grantFullInvisibility(target, invisibilityTicks, source);
    }

    /**
     * The stored end is the later of the old and the new end, so a shorter grant never cuts an
     * active one short. A requested duration of 0 or less becomes 1 tick.
     */
    private static void grantFullInvisibility(
            ServerPlayer target, int requestedDuration, ServerPlayer source) {
        int duration = Math.max(1, requestedDuration);
        CompoundTag data = target.getPersistentData();
        // For example, with 50 ticks already left, a 20-tick grant keeps the old end and only
        // refreshes the effect.
        data.m_128356_(FULL_INVISIBILITY_UNTIL,
                Math.max(data.m_128454_(FULL_INVISIBILITY_UNTIL), now(target) + duration));
        data.m_128379_(FULL_INVISIBILITY_RUNTIME, true);
        MobEffectInstance effect = new MobEffectInstance(
                ModEffects.UNDEAD_TRUE_INVISIBILITY.get(), duration, 0, false, false, false);
        if (source == null) {
            target.m_7292_(effect);
        } else {
            target.m_147207_(effect, source);
        }
        target.m_6842_(true);
        clearMobTargets(target);
    }

    /**
     * Runs every tick from `tick`: while the end is ahead, invisibility is reapplied and nearby
     * mobs drop the player as target again.
     */
    private static void maintainFullInvisibility(ServerPlayer target, long current) {
        CompoundTag data = target.getPersistentData();
        if (data.m_128454_(FULL_INVISIBILITY_UNTIL) > current) {
            data.m_128379_(FULL_INVISIBILITY_RUNTIME, true);
            target.m_6842_(true);
            clearMobTargets(target);
            return;
        }
        // Past the end the timestamp is removed. Only if this code set the runtime flag is
        // invisibility turned off, and only when none of the four listed effects still provides
        // it.
        data.m_128473_(FULL_INVISIBILITY_UNTIL);
        if (!data.m_128471_(FULL_INVISIBILITY_RUNTIME)) {
            return;
        }
        data.m_128473_(FULL_INVISIBILITY_RUNTIME);
        if (!target.m_21023_(ModEffects.UNDEAD_TRUE_INVISIBILITY.get())
                && !target.m_21023_(MobEffects.f_19609_)
                && !target.m_21023_(ModEffects.DEPARTMENT_CONCEALMENT.get())
                && !target.m_21023_(ModEffects.NOX_STEALTH.get())) {
            target.m_6842_(false);
        }
    }

    /**
     * Only living mobs within 64 blocks that currently target this player have their target
     * cleared. Mobs targeting others are left alone.
     */
    private static void clearMobTargets(ServerPlayer target) {
        for (Mob mob : target.m_284548_().m_6443_(
                Mob.class, target.m_20191_().m_82400_(64.0D), LivingEntity::m_6084_)) {
            if (mob.m_5448_() == target) {
                mob.m_6710_(null);
            }
        }
    }

    /**
     * The player always comes first. The result is not deduplicated, so it relies on
     * `onlineTeammates` excluding the player.
     */
    private static List<ServerPlayer> team(ServerPlayer player) {
        List<ServerPlayer> result = new ArrayList<>();
        result.add(player);
        result.addAll(DealtTeamManager.onlineTeammates(player));
        return result;
    }

    private static void teleport(ServerPlayer player, Vec3 target) {
        BlockPos place = findPlace(player.m_284548_(), BlockPos.m_274446_(target));
        player.m_8999_(player.m_284548_(), place.m_123341_() + 0.5D, place.m_123342_(),
                place.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
    }

    /**
     * Scans up to 12 positions upward for one whose state passes `m_247087_`. If none does, it
     * returns the position 12 above the start unchecked: a start at y = 64 in solid ground gives y
     * = 76.
     */
    private static BlockPos findPlace(ServerLevel level, BlockPos start) {
        BlockPos pos = start;
        for (int i = 0; i < 12; i++) {
            if (level.m_8055_(pos).m_247087_()) {
                return pos;
            }
            pos = pos.m_7494_();
        }
        return pos;
    }

    /**
     * Rejects non-finite coordinates and any point more than 256 blocks from the player, compared
     * squared against 65536.
     */
    private static Vec3 validateTarget(ServerPlayer player, Vec3 target) {
        if (target == null || !Double.isFinite(target.f_82479_)
                || !Double.isFinite(target.f_82480_) || !Double.isFinite(target.f_82481_)
                || target.m_82557_(player.m_20182_()) > 256.0D * 256.0D) {
            return null;
        }
        BlockPos block = BlockPos.m_274446_(target);
        // The height must lie within 64 blocks beyond the level's build limits, and the block must
        // be inside the world border.
        if (block.m_123342_() < player.m_284548_().m_141937_() - 64
                || block.m_123342_() > player.m_284548_().m_151558_() + 64
                || !player.m_284548_().m_6857_().m_61937_(block)) {
            return null;
        }
        return target;
    }

    /**
     * The switch expressions here and in `emitSupportArrival` have no default, so each
     * `CommanderSupport` constant needs a case in both. Two-variant supports pick a variant with a
     * random boolean.
     */
    private static void playSupportSound(ServerPlayer player, CommanderSupport support) {
        SoundEvent sound = switch (support) {
            case HIGH_THREAT_MARK -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_MARK_1.get() : ModSounds.COMMANDER_MARK_2.get();
            case AREA_SMOKE -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_SMOKE_1.get() : ModSounds.COMMANDER_SMOKE_2.get();
            case MEDICAL_SUPPORT -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_MEDICAL_1.get() : ModSounds.COMMANDER_MEDICAL_2.get();
            case ARTILLERY_POSITION -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_ARTILLERY_1.get() : ModSounds.COMMANDER_ARTILLERY_2.get();
            case MANNED_MEDICAL_DRONE -> ModSounds.COMMANDER_DRONE_LAND.get();
            case VEHICLE_AIRDROP -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_VEHICLE_1.get() : ModSounds.COMMANDER_VEHICLE_2.get();
            case TACTICAL_RESPAWN_BEACON -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_BEACON_1.get() : ModSounds.COMMANDER_BEACON_2.get();
            case ADS_FIELD_COVER -> ModSounds.COMMANDER_QUICK_REVIVE_1.get();
            case EQUIPMENT_SUPPLY -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_EQUIPMENT_1.get() : ModSounds.COMMANDER_EQUIPMENT_2.get();
            case LIGHTNING_STORM -> ModSounds.COMMANDER_LIGHTNING.get();
            case QUICK_REVIVE -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_QUICK_REVIVE_1.get() : ModSounds.COMMANDER_QUICK_REVIVE_2.get();
            case GUIDED_MISSILE -> player.m_217043_().m_188499_()
                    ? ModSounds.COMMANDER_MISSILE_1.get() : ModSounds.COMMANDER_MISSILE_2.get();
            case TACTICAL_NUCLEAR_STRIKE -> ModSounds.COMMANDER_NUCLEAR_RELEASE.get();
        };
        play(player, sound, 1.0F, 1.0F);
    }

    /**
     * The message carries the commander's display name. Each online player hears the alarm at
     * their own position.
     */
    private static void announceWarning(ServerPlayer player, boolean nuclear) {
        Component message = Component.m_237110_(nuclear
                ? "message.dealt_force_skills.commander.nuclear_warning"
                : "message.dealt_force_skills.commander.missile_warning", player.m_5446_());
        player.f_8924_.m_6846_().m_240416_(message, false);
        for (ServerPlayer online : player.f_8924_.m_6846_().m_11314_()) {
            play(online, ModSounds.COMMANDER_ALARM.get(), 1.0F, 1.0F);
        }
    }

    /**
     * Plays at the player's block position for nearby listeners. The null first argument excludes
     * no one.
     */
    private static void play(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.m_284548_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Particles rise 0.8 blocks above the centre and reach viewers within 512 blocks. Missiles and
     * nuclear strikes use 64 particles, zones 48, and others 28.
     */
    private static void emitSupportArrival(ServerPlayer player, CommanderSupport support, Vec3 center) {
        ServerLevel level = player.m_284548_();
        ParticleOptions particle = switch (support) {
            case HIGH_THREAT_MARK -> ParticleTypes.f_123809_;
            case AREA_SMOKE, ARTILLERY_POSITION, VEHICLE_AIRDROP -> ParticleTypes.f_123777_;
            case MEDICAL_SUPPORT -> ParticleTypes.f_123750_;
            case MANNED_MEDICAL_DRONE, TACTICAL_RESPAWN_BEACON, EQUIPMENT_SUPPLY -> ParticleTypes.f_123810_;
            case ADS_FIELD_COVER -> ParticleTypes.f_123789_;
            case LIGHTNING_STORM -> ParticleTypes.f_175830_;
            case QUICK_REVIVE -> ParticleTypes.f_123767_;
            case GUIDED_MISSILE, TACTICAL_NUCLEAR_STRIKE -> ParticleTypes.f_123762_;
        };
        int count = switch (support) {
            case TACTICAL_NUCLEAR_STRIKE -> 64;
            case GUIDED_MISSILE -> 64;
            case ARTILLERY_POSITION, LIGHTNING_STORM -> 48;
            default -> 28;
        };
        double spread = switch (support) {
            case TACTICAL_NUCLEAR_STRIKE -> 3.0D;
            case GUIDED_MISSILE -> 3.0D;
            case ARTILLERY_POSITION, LIGHTNING_STORM -> 2.0D;
            default -> 0.8D;
        };
        sendParticlesLongDistance(level, center.m_82520_(0.0D, 0.8D, 0.0D), 512.0D,
                particle, count, spread, 1.2D, spread, 0.04D);
        // Only targeted supports get a ground ring: 8 blocks with 48 points for a nuclear strike,
        // and 4 blocks with 24 points otherwise.
        if (support.targeted()) {
            double radius = support == CommanderSupport.TACTICAL_NUCLEAR_STRIKE ? 8.0D : 4.0D;
            int ringPoints = support == CommanderSupport.TACTICAL_NUCLEAR_STRIKE ? 48 : 24;
            sendRing(level, center, radius, particle, ringPoints);
        }
    }

    /**
     * Every team member, including the commander, receives the applied message, worded with the
     * same cost and cooldown values as the failure message.
     */
    private static void announceSupportApplied(ServerPlayer player, CommanderSupport support) {
        Component name = Component.m_237110_(
                support.translationKey(), support.cost(), support.cooldownTicks() / 20);
        Component message = Component.m_237110_(
                "message.dealt_force_skills.commander.support_applied", name);
        for (ServerPlayer viewer : team(player)) {
            viewer.m_213846_(message);
        }
    }

    /**
     * Each second, refreshes a 40-tick effect and draws head particles on every live mark this
     * commander owns in their current level. Marks owned by others are skipped.
     */
    private static void maintainMarkedTargets(ServerPlayer player) {
        if (!CommanderStateManager.isCommander(player)) {
            return;
        }
        long current = now(player);
        for (Entity entity : player.m_284548_().m_8583_()) {
            if (!(entity instanceof LivingEntity target)
                    || target.getPersistentData().m_128454_(MARK_UNTIL) <= current
                    || !target.getPersistentData().m_128403_(MARK_OWNER)
                    || !player.m_20148_().equals(target.getPersistentData().m_128342_(MARK_OWNER))) {
                continue;
            }
            addSupportEffect(player, target, new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, true, true));
            player.m_284548_().m_8767_(ParticleTypes.f_123809_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() + 0.3D, target.m_20189_(),
                    6, 0.35D, 0.2D, 0.35D, 0.02D);
        }
    }

    /**
     * Medical particles show for any player with medical support. ADS, quick revive and beacon
     * indicators are shown only for commanders.
     */
    private static void showPersonalSupportIndicators(ServerPlayer player, long current) {
        ServerLevel level = player.m_284548_();
        if (CommanderStateManager.medicalSupportUntil(player) > current) {
            level.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.2D,
                    player.m_20189_(), 2, 0.45D, 0.35D, 0.45D, 0.0D);
        }
        // The 15-block rings match the ranges used by `isAdsProtectedFor` and `tryPreventFatal`.
        if (!CommanderStateManager.isCommander(player)) {
            return;
        }
        if (CommanderStateManager.adsCoverUntil(player) > current) {
            sendRing(level, player.m_20182_(), 15.0D, ParticleTypes.f_123789_, 32);
        }
        if (CommanderStateManager.quickReviveUntil(player) > current) {
            sendRing(level, player.m_20182_(), 15.0D, ParticleTypes.f_123767_, 32);
        }
        CompoundTag data = player.getPersistentData();
        if (data.m_128454_("CommanderBeaconUntil") > current
                && level.m_46472_().m_135782_().toString().equals(data.m_128461_("CommanderBeaconDimension"))) {
            Vec3 center = Vec3.m_82512_(BlockPos.m_122022_(data.m_128454_("CommanderBeaconPosition")));
            sendRing(level, center, 4.0D, ParticleTypes.f_123810_, 24);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 1.5D, center.f_82481_,
                    8, 0.2D, 1.4D, 0.2D, 0.01D);
        }
    }

    /**
     * The outline radius matches each zone's search range: 100 blocks for artillery and 200 for
     * lightning. Each second, artillery also gives all hostiles in range a 40-tick effect.
     */
    private static void maintainZone(ServerPlayer player, ServerLevel level, Zone zone) {
        double radius = zone.type == ZoneType.ARTILLERY ? 100.0D : 200.0D;
        ParticleOptions particle = zone.type == ZoneType.ARTILLERY
                ? ParticleTypes.f_123777_ : ParticleTypes.f_175830_;
        sendRing(level, zone.center, radius, particle, 64);
        level.m_8767_(particle, zone.center.f_82479_, zone.center.f_82480_ + 1.0D, zone.center.f_82481_,
                8, 1.0D, 0.8D, 1.0D, 0.02D);
        if (zone.type == ZoneType.ARTILLERY) {
            for (LivingEntity target : level.m_6443_(LivingEntity.class,
                    new AABB(zone.center, zone.center).m_82400_(radius),
                    enemy -> TargetingUtil.isHostileLivingFor(player, enemy))) {
                addSupportEffect(player, target, new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, true, true));
            }
        }
    }

    /**
     * The level is looked up from the stored dimension, so markers are drawn even while the owner
     * is elsewhere. Nothing is drawn if that level is not loaded.
     */
    private static void renderPendingImpact(MinecraftServer server, Impact impact) {
        ServerLevel level = server.m_129880_(
                ResourceKey.m_135785_(Registries.f_256858_, impact.dimension));
        if (level == null) {
            return;
        }
        if (impact.type == ImpactType.ARTILLERY) {
            level.m_8767_(ParticleTypes.f_123777_, impact.position.f_82479_,
                    impact.position.f_82480_ + 0.2D, impact.position.f_82481_, 4, 0.35D, 0.1D, 0.35D, 0.01D);
            sendRing(level, impact.position, 6.0D, ParticleTypes.f_123762_, 20);
        } else {
            double radius = impact.type == ImpactType.NUCLEAR ? 256.0D : 400.0D;
            sendRing(level, impact.position, radius, ParticleTypes.f_123810_, 64);
            level.m_8767_(ParticleTypes.f_123762_, impact.position.f_82479_, impact.position.f_82480_ + 1.0D,
                    impact.position.f_82481_, 20, 1.5D, 1.0D, 1.5D, 0.02D);
        }
    }

    /**
     * A count below 8 is raised to 8 points. Each point is sent as a single particle to each
     * viewer, so 64 points and 3 viewers mean 192 sends.
     */
    private static void sendRing(
            ServerLevel level, Vec3 center, double radius, ParticleOptions particle, int count) {
        int points = Math.max(8, count);
        int packetCount = 1;
        // Viewers are included up to 512 blocks beyond the ring itself, so large rings stay
        // visible from outside their edge.
        double maxDistanceSqr = (radius + 512.0D) * (radius + 512.0D);
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            for (ServerPlayer viewer : level.m_6907_()) {
                if (viewer.m_20238_(center) <= maxDistanceSqr) {
                    level.m_8624_(viewer, particle, true, x, center.f_82480_ + 0.15D, z,
                            packetCount, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }
        }
    }

    /**
     * Sends the burst separately to each viewer within `maxDistance` of the centre, with the
     * boolean argument set to true on every send.
     */
    private static void sendParticlesLongDistance(
            ServerLevel level, Vec3 center, double maxDistance, ParticleOptions particle,
            int count, double spreadX, double spreadY, double spreadZ, double speed) {
        double maxDistanceSqr = maxDistance * maxDistance;
        for (ServerPlayer viewer : level.m_6907_()) {
            if (viewer.m_20238_(center) <= maxDistanceSqr) {
                level.m_8624_(viewer, particle, true, center.f_82479_, center.f_82480_, center.f_82481_,
                        count, spreadX, spreadY, spreadZ, speed);
            }
        }
    }

    /**
     * A mark needs a valid hostile whose position lies within 3 blocks of the chosen point, since
     * 9 is 3 squared. An airdrop needs a registered vehicle type. Other targeted supports need
     * only a point.
     */
    private static boolean canExecute(
            ServerPlayer player, CommanderSupport support, int entityId, Vec3 target, String vehicle) {
        return switch (support) {
            case HIGH_THREAT_MARK -> {
                LivingEntity marked = resolveTarget(player, entityId);
                yield marked != null && target != null && marked.m_20182_().m_82557_(target) <= 9.0D;
            }
            case VEHICLE_AIRDROP -> target != null
                    && SuperbWarfareCompat.registeredVehicleType(player.m_284548_(), vehicle) != null;
            case EQUIPMENT_SUPPLY -> target != null;
            default -> !support.targeted() || target != null;
        };
    }

    /**
     * A negative id means no target. The entity must be living, hostile to the player, not yet
     * marked, and within 256 blocks.
     */
    private static LivingEntity resolveTarget(ServerPlayer player, int entityId) {
        Entity entity = entityId < 0 ? null : player.m_284548_().m_6815_(entityId);
        return entity instanceof LivingEntity living
                && TargetingUtil.isHostileLivingFor(player, living)
                && !isMarked(living)
                && living.m_20280_(player) <= 256.0D * 256.0D ? living : null;
    }

    /**
     * Rounds up: 21 ticks gives (21 + 19) / 20 = 2 seconds, and exactly 20 ticks gives 1.
     */
    private static int supportCooldownSeconds(ServerPlayer player, CommanderSupport support) {
        return (CommanderStateManager.supportCooldownTicks(player, support) + 19) / 20;
    }

    private static long now(Entity entity) {
        return SkillCooldownHelper.now(entity);
    }

    /**
     * Switching to a different server instance clears all static runtime lists before loading the
     * saved state. This keeps zones, impacts and radiation from one world from leaking into
     * another. SUPPLY_CHESTS is cleared as well, so it holds no levels of an earlier server.
     */
    private static void ensureLoaded(MinecraftServer server) {
        // Loading happens only once per server object, or again if the saved data is missing.
        if (loadedServer == server && savedData != null) {
            return;
        }
        ZONES.clear();
        IMPACTS.clear();
        RADIATION.clear();
        SUPPLY_CHESTS.clear();
        loadedServer = server;
        // The record comes from the overworld's data storage under a fixed name. It is created
        // empty when none exists yet.
        savedData = server.m_129783_().m_8895_().m_164861_(
                CommanderSupportSavedData::load,
                CommanderSupportSavedData::new,
                "dealt_force_skills_commander_support");
        savedData.restoreRuntimeState(server.m_129783_().m_46467_());
    }

    /**
     * Rebuilds the snapshot from the live collections and marks the record dirty, so the level
     * save writes it.
     */
    private static void persist(MinecraftServer server) {
        ensureLoaded(server);
        savedData.captureRuntimeState();
        savedData.m_77762_();
    }

    /**
     * Radiation keeps running while its owner is offline. Without an online owner, effects and
     * kills are applied with no source.
     */
    private static void tickRadiation(MinecraftServer server, long current) {
        Iterator<RadiationZone> iterator = RADIATION.iterator();
        while (iterator.hasNext()) {
            RadiationZone zone = iterator.next();
            if (zone.endsAt <= current) {
                iterator.remove();
                continue;
            }
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(
                    Registries.f_256858_, zone.dimension));
            if (level == null) {
                continue;
            }
            ServerPlayer owner = zone.ownerId == null
                    ? null : server.m_6846_().m_11259_(zone.ownerId);
            // The outline ring is drawn only once a second. Player effects and mob kills below run
            // every tick.
            if (current % 20L == 0L) {
                sendRing(level, zone.center, zone.radius, ParticleTypes.f_123745_, 64);
            }
            for (ServerPlayer player : level.m_6907_()) {
                if (zone.contains(player.m_20182_())) {
                    MobEffectInstance withered = new MobEffectInstance(
                            MobEffects.f_19615_, 40, 9, false, true, true);
                    MobEffectInstance starvation = new MobEffectInstance(
                            MobEffects.f_19612_, 40, 254, false, true, true);
                    if (owner == null) {
                        player.m_7292_(withered);
                        player.m_7292_(starvation);
                    } else {
                        addSupportEffect(owner, player, withered);
                        addSupportEffect(owner, player, starvation);
                    }
                }
            }
            // Players are tested against the sphere, but mobs are collected from the surrounding
            // cube, so mobs in the corners beyond the sphere are also killed. Training targets
            // that record damage are skipped.
            for (Mob mob : level.m_6443_(Mob.class,
                    new AABB(zone.center, zone.center).m_82400_(zone.radius), LivingEntity::m_6084_)) {
                if (TrainingTargetCompat.recordsDamageWithoutDying(mob)) {
                    continue;
                }
                if (owner == null) {
                    mob.m_6074_();
                } else {
                    forceSupportKill(owner, mob);
                }
            }
        }
    }

    /**
     * Applies the effect with the commander as its source.
     */
    private static void addSupportEffect(
            ServerPlayer source, LivingEntity target, MobEffectInstance effect) {
        target.m_147207_(effect, source);
    }

    /**
     * Dead entities and damage-recording training targets are left alone.
     */
    private static void forceSupportKill(ServerPlayer player, LivingEntity target) {
        if (!target.m_6084_() || TrainingTargetCompat.recordsDamageWithoutDying(target)) {
            return;
        }
        // `f_19802_` is set to 0 just before a `Float.MAX_VALUE` hit from the commander.
        if (!(target.m_9236_() instanceof ServerLevel targetLevel)) return;
        target.f_19802_ = 0;
        target.m_6469_(SkillDamageHelper.source(targetLevel, DamageTypes.f_268464_, player, player), Float.MAX_VALUE);
    }

    private enum ZoneType { ARTILLERY, LIGHTNING }

    private enum ImpactType { ARTILLERY, GUIDED_MISSILE, NUCLEAR }

    /**
     * Only `nextActionAt` changes after creation. `tickServer` and the save code read the fields
     * directly.
     */
    private static final class Zone {
        private final UUID ownerId;
        private final ResourceLocation dimension;
        private final ZoneType type;
        private final Vec3 center;
        private final long endsAt;
        private long nextActionAt;

        private Zone(UUID ownerId, ResourceLocation dimension, ZoneType type,
                     Vec3 center, long endsAt, long nextActionAt) {
            this.ownerId = ownerId;
            this.dimension = dimension;
            this.type = type;
            this.center = center;
            this.endsAt = endsAt;
            this.nextActionAt = nextActionAt;
        }

        public UUID ownerId() {
            return ownerId;
        }

        public ResourceLocation dimension() {
            return dimension;
        }

        public ZoneType type() {
            return type;
        }

        public Vec3 center() {
            return center;
        }

        public long endsAt() {
            return endsAt;
        }

        public long nextActionAt() {
            return nextActionAt;
        }

        public void nextActionAt(long value) {
            nextActionAt = value;
        }
    }

    /**
     * `at` is the tick on which the impact fires. `type` selects artillery or missile handling.
     */
    private record Impact(UUID ownerId, ResourceLocation dimension, Vec3 position,
                          long at, ImpactType type) {
    }
    /**
     * `contains` is a true sphere test against the squared radius.
     */
    private record RadiationZone(UUID ownerId, ResourceLocation dimension, Vec3 center,
                                 double radius, long endsAt) {
        boolean contains(Vec3 position) {
            return center.m_82557_(position) <= radius * radius;
        }
    }

    /**
     * `state` holds the last snapshot. It is written to disk when the record is saved and read
     * back when it is loaded.
     */
    private static final class CommanderSupportSavedData extends SavedData {
        private CompoundTag state = new CompoundTag();

        private static CommanderSupportSavedData load(CompoundTag tag) {
            CommanderSupportSavedData data = new CommanderSupportSavedData();
            data.state = tag.m_6426_();
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128391_(state);
            return tag;
        }

        /**
         * Zones are restored with their stored times. Any that have already expired are dropped on
         * the first tick. The stored type ordinal is clamped into range.
         */
        private void restoreRuntimeState(long now) {
            // 10 = compound tag, 3 = int tag, 4 = long tag
            ListTag zoneTags = state.m_128437_("Zones", 10);
            for (int index = 0; index < zoneTags.size(); index++) {
                CompoundTag entry = zoneTags.m_128728_(index);
                ResourceLocation dimension = parseDimension(entry);
                // Entries without a readable dimension or an owner are skipped.
                if (dimension == null || !entry.m_128403_("Owner")) {
                    continue;
                }
                Zone zone = new Zone(
                        entry.m_128342_("Owner"),
                        dimension,
                        ZoneType.values()[Math.max(0, Math.min(
                                ZoneType.values().length - 1, entry.m_128451_("Type")))],
                        new Vec3(entry.m_128459_("X"), entry.m_128459_("Y"), entry.m_128459_("Z")),
                        entry.m_128454_("EndsAt"),
                        entry.m_128454_("NextAt"));
                ZONES.computeIfAbsent(zone.ownerId, ignored -> new ArrayList<>()).add(zone);
            }

            ListTag impactTags = state.m_128437_("Impacts", 10);
            for (int index = 0; index < impactTags.size(); index++) {
                CompoundTag entry = impactTags.m_128728_(index);
                ResourceLocation dimension = parseDimension(entry);
                if (dimension == null || !entry.m_128403_("Owner")) {
                    continue;
                }
                ImpactType type;
                // An int `Type` is read and clamped. Otherwise the boolean `Nuclear` key chooses
                // nuclear or guided. An impact that is already past due fires on the next tick if
                // its owner is present, and is dropped otherwise.
                if (entry.m_128425_("Type", 3)) {
                    type = ImpactType.values()[Math.max(0, Math.min(
                            ImpactType.values().length - 1, entry.m_128451_("Type")))];
                } else {
                    type = entry.m_128471_("Nuclear") ? ImpactType.NUCLEAR : ImpactType.GUIDED_MISSILE;
                }
                IMPACTS.add(new Impact(
                        entry.m_128342_("Owner"),
                        dimension,
                        new Vec3(entry.m_128459_("X"), entry.m_128459_("Y"), entry.m_128459_("Z")),
                        entry.m_128454_("At"),
                        type));
            }

            ListTag radiationTags = state.m_128437_("Radiation", 10);
            for (int index = 0; index < radiationTags.size(); index++) {
                CompoundTag entry = radiationTags.m_128728_(index);
                ResourceLocation dimension = parseDimension(entry);
                if (dimension == null) {
                    continue;
                }
                // A missing `EndsAt` gives a fresh full ten minutes from `now`. Entries already
                // ended are skipped, and a missing owner makes the zone ownerless.
                long endsAt = entry.m_128425_("EndsAt", 4)
                        ? entry.m_128454_("EndsAt") : now + RADIATION_DURATION_TICKS;
                if (endsAt <= now) {
                    continue;
                }
                RADIATION.add(new RadiationZone(
                        entry.m_128403_("Owner") ? entry.m_128342_("Owner") : null,
                        dimension,
                        new Vec3(entry.m_128459_("X"), entry.m_128459_("Y"), entry.m_128459_("Z")),
                        entry.m_128459_("Radius"),
                        endsAt));
            }
        }

        /**
         * Blank or unparsable dimension strings give null, which the callers treat as a reason to
         * skip the entry.
         */
        private static ResourceLocation parseDimension(CompoundTag entry) {
            String raw = entry.m_128461_("Dimension");
            if (raw.isBlank()) {
                return null;
            }
            try {
                return ResourceLocation.m_135820_(raw);
            } catch (RuntimeException ignored) {
                return null;
            }
        }

        /**
         * Builds a fresh tag on each call, so anything removed from the live collections also
         * disappears from the saved state.
         */
        private void captureRuntimeState() {
            CompoundTag next = new CompoundTag();
            ListTag zones = new ListTag();
            for (List<Zone> ownerZones : ZONES.values()) {
                for (Zone zone : ownerZones) {
                    CompoundTag entry = new CompoundTag();
                    entry.m_128362_("Owner", zone.ownerId);
                    entry.m_128359_("Dimension", zone.dimension.toString());
                    // Types are saved as ordinals, so reordering the `ZoneType` or `ImpactType`
                    // constants would change the meaning of saved entries.
                    entry.m_128405_("Type", zone.type.ordinal());
                    entry.m_128347_("X", zone.center.f_82479_);
                    entry.m_128347_("Y", zone.center.f_82480_);
                    entry.m_128347_("Z", zone.center.f_82481_);
                    entry.m_128356_("EndsAt", zone.endsAt);
                    entry.m_128356_("NextAt", zone.nextActionAt);
                    zones.add(entry);
                }
            }
            next.m_128365_("Zones", zones);

            ListTag impacts = new ListTag();
            for (Impact impact : IMPACTS) {
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("Owner", impact.ownerId);
                entry.m_128359_("Dimension", impact.dimension.toString());
                entry.m_128347_("X", impact.position.f_82479_);
                entry.m_128347_("Y", impact.position.f_82480_);
                entry.m_128347_("Z", impact.position.f_82481_);
                entry.m_128356_("At", impact.at);
                entry.m_128405_("Type", impact.type.ordinal());
                impacts.add(entry);
            }
            next.m_128365_("Impacts", impacts);

            ListTag radiationZones = new ListTag();
            for (RadiationZone zone : RADIATION) {
                CompoundTag entry = new CompoundTag();
                if (zone.ownerId != null) {
                    entry.m_128362_("Owner", zone.ownerId);
                }
                entry.m_128359_("Dimension", zone.dimension.toString());
                entry.m_128347_("X", zone.center.f_82479_);
                entry.m_128347_("Y", zone.center.f_82480_);
                entry.m_128347_("Z", zone.center.f_82481_);
                entry.m_128347_("Radius", zone.radius);
                entry.m_128356_("EndsAt", zone.endsAt);
                radiationZones.add(entry);
            }
            next.m_128365_("Radiation", radiationZones);
            state = next;
        }
    }
}
