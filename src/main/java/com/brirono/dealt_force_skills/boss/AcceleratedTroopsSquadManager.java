/*
 * Runs at most one roaming squad of AcceleratedTroopsEntity per server, from natural spawning
 * through warning, combat and cleanup. A persisted WorldData holds the unlocked flag, the active
 * squad id and two tick gates; tickServer reads these to decide when to place a new squad near an
 * eligible player. At runtime, one Squad object per squad id per level runs an IDLE, WARNING and
 * COMBAT state machine. Each Squad also drives a shared boss bar, staged sounds and looping music
 * for each listener, and a loose formation. Members reach the squad only through the static entity
 * callbacks, and register rebuilds a missing Squad from the member's squad id.
 */
package com.brirono.dealt_force_skills.boss;

import com.brirono.dealt_force_skills.character.ghroth.GhrothStateManager;
import com.brirono.dealt_force_skills.config.DealtBossesConfig;
import com.brirono.dealt_force_skills.entity.AcceleratedTroopsEntity;
import com.brirono.dealt_force_skills.registry.ModEntities;
import com.brirono.dealt_force_skills.registry.ModSounds;
import com.brirono.dealt_force_skills.util.RangedSoundHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

public final class AcceleratedTroopsSquadManager {
    /**
     * Key of the single WorldData record, looked up through the data storage of server.m_129783_()
     * in data().
     */
    private static final String DATA_NAME = "dealt_force_accelerated_troops";
    /**
     * Runtime squad objects are not saved. After a reload they reappear as soon as a member calls
     * tickMember or onAttacked, because register rebuilds them from the member's squad id. The
     * WeakHashMap keying lets a dropped level's entry go away with it.
     */
    private static final Map<ServerLevel, Map<UUID, Squad>> SQUADS = new WeakHashMap<>();
    private AcceleratedTroopsSquadManager() {}

    /**
     * Returns null when either argument is null, when any squad is already active, or when no
     * member was accepted. Members form a ring: slot 0 sits at the center and the other slots are
     * evenly spaced at radius 2.4. With 6 members, slot 3 has angle π and lands at center.x - 2.4,
     * center.z. Only members for which m_7967_ returns true are registered and counted.
     */
    public static UUID spawnSquad(ServerLevel level, Vec3 center) {
        if (level == null || center == null || hasActiveSquad(level.m_7654_())) return null;
        UUID squadId = UUID.randomUUID();
        int spawned = 0;
        for (int i = 0; i < squadSize(); i++) {
            AcceleratedTroopsEntity member = ModEntities.ACCELERATED_TROOPS.get().m_20615_(level);
            if (member == null) continue;
            double angle = Math.PI * 2.0D * i / Math.max(1, squadSize());
            double radius = i == 0 ? 0.0D : 2.4D;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            // In a dimension with a ceiling the heightmap top is the roof, so the center height is kept.
            int y = level.m_6042_().m_63960_() ? Mth.m_14107_(center.f_82480_)
                    : level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
            member.setSquadId(squadId);
            member.setSquadSlot(i);
            // Taking the max with center y keeps a member from being placed below the requested
            // center when its column's surface is lower.
            member.m_7678_(x, Math.max(center.f_82480_, y), z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            if (level.m_7967_(member)) {
                register(member);
                spawned++;
            }
        }
        // On total failure WorldData is left untouched, so tickServer simply tries again at its
        // next scheduled attempt.
        if (spawned <= 0) return null;
        WorldData data = data(level.m_7654_());
        data.activeSquad = squadId;
        data.m_77762_();
        return squadId;
    }

    /**
     * Only unlocks spawning; the squad itself is placed by a later tickServer pass. A null killer
     * yields false.
     */
    public static boolean trySpawnAfterBeaconKill(ServerPlayer killer) { return unlockAfterBeaconKill(killer == null ? null : killer.f_8924_); }

    /**
     * If the next attempt is unset (≤ 0) or still in the future, it is pulled to now so the next
     * tickServer can try at once. An attempt tick that is already past is kept. The lockout still
     * applies, and the method returns true whenever the server is non-null.
     */
    public static boolean unlockAfterBeaconKill(MinecraftServer server) {
        if (server == null) return false;
        WorldData data = data(server);
        long now = server.m_129783_().m_46467_();
        data.unlocked = true;
        if (data.nextAttemptTick <= 0L || data.nextAttemptTick > now) data.nextAttemptTick = now;
        data.m_77762_();
        return true;
    }

    /**
     * Gates run in this order: spawning unlocked, no persisted active squad, no runtime squad with
     * a member passing m_6084_, lockout expired, attempt tick reached.
     */
    public static void tickServer(MinecraftServer server) {
        if (server == null) return;
        WorldData data = data(server);
        long now = server.m_129783_().m_46467_();
        if (!data.unlocked || data.activeSquad != null || hasRuntimeSquad(server) || now < data.lockoutUntil) return;
        if (now < data.nextAttemptTick) return;
        // The next attempt is scheduled before trying, so a pass that finds no spot waits 20 ticks
        // before the next one.
        data.nextAttemptTick = now + 20L;
        data.m_77762_();

        // min is at least 1 and max at least min + 2. For example, configured values of 128 and
        // 100 become 128 and 130.
        int min = Math.max(1, DealtBossesConfig.intValue("accelerated_troops.spawn_min_distance", 128));
        int max = Math.max(min + 2, DealtBossesConfig.intValue("accelerated_troops.spawn_max_distance", 256));
        // The chance is clamped to 0..100 and rolled per player. Only a roll below the chance lets
        // that player be a spawn anchor, so 0 disables natural spawning and 100 always tries.
        int chance = Mth.m_14045_(DealtBossesConfig.intValue("accelerated_troops.spawn_chance_percent", 25), 0, 100);
        // Players are tried in list order, and the first successful spawn returns, so one pass
        // places at most one squad.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!isNaturalSpawnPlayer(player) || player.m_217043_().m_188503_(100) >= chance) continue;
            ServerLevel level = player.m_284548_();
            BlockPos origin = player.m_20183_();
            // Up to 32 random points are tried per player, each in the ring between min and max
            // around the player's block. For example, angle 0 with radius 128 gives x + 128 at the
            // same z.
            for (int attempt = 0; attempt < 32; attempt++) {
                double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
                double radius = min + player.m_217043_().m_188500_() * (max - min);
                int x = origin.m_123341_() + Mth.m_14107_(Math.cos(angle) * radius);
                int z = origin.m_123343_() + Mth.m_14107_(Math.sin(angle) * radius);
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                // In a dimension with a ceiling the heightmap top is the roof, so search below it.
                if (level.m_6042_().m_63960_()) {
                    // The loop steps down at least once and stops at the first safe block or at
                    // the m_141937_ bound. If nothing safe is found, safeSpawn rejects the bound
                    // position at the next check.
                    do y--; while (y > level.m_141937_() && !safeSpawn(level, new BlockPos(x, y, z)));
                }
                BlockPos feet = new BlockPos(x, y, z);
                // spawnSquad can still return null here, for instance when another squad became
                // active. In that case the loop moves on to the next point.
                if (safeSpawn(level, feet) && spawnSquad(level, Vec3.m_82539_(feet)) != null) {
                    Component warning = Component.m_237115_("message.dealt_force_skills.accelerated_troops.approaching").m_130940_(ChatFormatting.GREEN);
                    // The warning goes to every player on the server, not only the anchor player.
                    server.m_6846_().m_11314_().forEach(viewer -> viewer.m_5661_(warning, false));
                    return;
                }
            }
        }
    }

    /**
     * Uses the same filter as Squad.validPlayer, so Ghroth players and players failing the m_7500_
     * or m_5833_ checks never anchor a spawn.
     */
    private static boolean isNaturalSpawnPlayer(ServerPlayer player) {
        return player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_() && !GhrothStateManager.isGhroth(player);
    }

    /**
     * Every member calls this each tick. lastTick makes the squad logic run once per game tick,
     * however many members share the squad. Calling register first lets a member loaded from disk
     * rejoin its squad.
     */
    public static void tickMember(AcceleratedTroopsEntity member) {
        if (!(member.m_9236_() instanceof ServerLevel level) || !member.m_6084_()) return;
        Squad squad = register(member);
        long now = level.m_46467_();
        if (squad.lastTick == now) return;
        squad.lastTick = now;
        squad.tick(level);
    }

    /**
     * Any non-Ghroth player who hits a member forces COMBAT at once, skipping the rest of the
     * warning. A non-player attacker only becomes the squad's target outside combat, and only if
     * the hit member counts it as a valid enemy.
     */
    public static void onAttacked(AcceleratedTroopsEntity member, Entity attacker) {
        if (!(member.m_9236_() instanceof ServerLevel level) || attacker == null) return;
        if (attacker instanceof Player player && GhrothStateManager.isGhroth(player)) return;
        Squad squad = register(member);
        if (attacker instanceof Player player) squad.enterCombat(level, player);
        else if (squad.state != State.COMBAT && attacker instanceof LivingEntity living && member.isValidEnemy(living)) squad.commandTarget(living);
    }

    /**
     * Looks the squad up without registering, so a member whose squad was never rebuilt does
     * nothing here. When the last member of the active squad dies, natural spawning is locked out
     * for respawn_lockout_ticks (default 36000, at least 1) from now.
     */
    public static void onMemberDeath(AcceleratedTroopsEntity member) {
        if (!(member.m_9236_() instanceof ServerLevel level)) return;
        Map<UUID, Squad> byId = SQUADS.get(level);
        if (byId == null) return;
        Squad squad = byId.get(member.squadId());
        if (squad == null) return;
        squad.members.remove(member.m_20148_());
        squad.updateBossBar();
        if (!squad.members.isEmpty()) return;
        squad.close(level);
        byId.remove(member.squadId());
        WorldData data = data(level.m_7654_());
        if (member.squadId().equals(data.activeSquad)) {
            data.activeSquad = null;
            data.lockoutUntil = level.m_7654_().m_129783_().m_46467_() + Math.max(1, DealtBossesConfig.intValue("accelerated_troops.respawn_lockout_ticks", 36000));
            data.m_77762_();
        }
    }

    /**
     * Unlike death, discarding sets no lockout and pulls the next attempt to now. activeSquad is
     * cleared on the first discarded member even if others remain; register sets it again when a
     * remaining member next registers.
     */
    public static void onMemberDiscarded(AcceleratedTroopsEntity member) {
        if (!(member.m_9236_() instanceof ServerLevel level)) return;
        Map<UUID, Squad> byId = SQUADS.get(level);
        if (byId != null) {
            Squad squad = byId.get(member.squadId());
            if (squad != null) {
                squad.members.remove(member.m_20148_());
                if (squad.members.isEmpty()) {
                    squad.close(level);
                    byId.remove(member.squadId());
                }
            }
        }
        WorldData data = data(level.m_7654_());
        if (member.squadId().equals(data.activeSquad)) {
            data.activeSquad = null;
            data.nextAttemptTick = Math.min(data.nextAttemptTick, level.m_7654_().m_129783_().m_46467_());
            data.m_77762_();
        }
    }

    /**
     * A player is only allowed as a target while the squad is in COMBAT, and only if it is the
     * primary target. Any valid non-player enemy is allowed in every state.
     */
    public static boolean canTarget(AcceleratedTroopsEntity member, LivingEntity target) {
        if (!(member.m_9236_() instanceof ServerLevel level) || target == null || !target.m_6084_()) return false;
        Squad squad = squad(level, member.squadId());
        if (squad == null || !member.isValidEnemy(target)) return false;
        if (target instanceof Player) return squad.state == State.COMBAT && target.m_20148_().equals(squad.primaryTarget);
        return true;
    }

    /**
     * Same as canTarget, except that a non-player target is only kept outside COMBAT. During
     * combat, members therefore drop mob targets in favour of the primary player.
     */
    public static boolean retainTarget(AcceleratedTroopsEntity member, LivingEntity target) {
        if (!(member.m_9236_() instanceof ServerLevel level) || target == null || !target.m_6084_()) return false;
        Squad squad = squad(level, member.squadId());
        if (squad == null || !member.isValidEnemy(target)) return false;
        if (target instanceof Player) return squad.state == State.COMBAT && target.m_20148_().equals(squad.primaryTarget);
        return squad.state != State.COMBAT;
    }

    /**
     * True while the squad is in COMBAT, or when the member already targets a valid non-player
     * enemy. It is false when the member has no runtime squad.
     */
    public static boolean isCombat(AcceleratedTroopsEntity member) {
        if (!(member.m_9236_() instanceof ServerLevel level)) return false;
        Squad squad = squad(level, member.squadId());
        LivingEntity target = member.m_5448_();
        return squad != null && (squad.state == State.COMBAT || (target != null && !(target instanceof Player) && member.isValidEnemy(target)));
    }

    public static boolean isPlayerCombatTarget(AcceleratedTroopsEntity member, LivingEntity target) {
        if (!(member.m_9236_() instanceof ServerLevel level) || !(target instanceof Player)) return false;
        Squad squad = squad(level, member.squadId());
        return squad != null && squad.state == State.COMBAT && target.m_6084_() && target.m_20148_().equals(squad.primaryTarget);
    }

    /**
     * Staggers utility uses across the squad. With a stagger of 16 and nextUtilityUseAt at 100, a
     * request for 90 gets 100 and moves the next slot to 116; a following request for 105 gets 116
     * and moves it to 132. Without a runtime squad, the requested tick is returned unchanged.
     */
    public static long reserveUtilityUse(AcceleratedTroopsEntity member, long earliestTick) {
        if (!(member.m_9236_() instanceof ServerLevel level)) return earliestTick;
        Squad squad = squad(level, member.squadId());
        return squad == null ? earliestTick : squad.reserveUtilityUse(earliestTick);
    }

    /**
     * A persisted id that no entity in any level still carries, with the entity passing m_6084_
     * and failing m_213877_, is cleared and saved. A squad with a live runtime member still counts
     * as active.
     */
    public static boolean hasActiveSquad(MinecraftServer server) {
        if (server == null) return false;
        WorldData worldData = data(server);
        if (worldData.activeSquad != null && !hasLiveSquad(server, worldData.activeSquad)) {
            worldData.activeSquad = null;
            worldData.m_77762_();
        }
        return worldData.activeSquad != null || hasRuntimeSquad(server);
    }

    /**
     * Scans the entities that each level's m_142646_().m_142273_() yields, looking for one member
     * of the given squad that passes the checks.
     */
    private static boolean hasLiveSquad(MinecraftServer server, UUID squadId) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_142646_().m_142273_()) {
                if (entity instanceof AcceleratedTroopsEntity troop && squadId.equals(troop.squadId()) && troop.m_6084_() && !troop.m_213877_()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any squad in any level keeps a member that passes m_6084_, whatever WorldData says.
     */
    private static boolean hasRuntimeSquad(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            Map<UUID, Squad> byId = SQUADS.get(level);
            if (byId != null && byId.values().stream().anyMatch(squad -> squad.members.values().stream().anyMatch(LivingEntity::m_6084_))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the feet block and the block above to pass the m_83281_ shape check, and the block
     * below to fail it.
     */
    private static boolean safeSpawn(ServerLevel level, BlockPos feet) {
        level.m_46745_(feet);
        return level.m_8055_(feet).m_60812_(level, feet).m_83281_()
            && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()
            && !level.m_8055_(feet.m_7495_()).m_60812_(level, feet.m_7495_()).m_83281_();
    }

    /**
     * Creates the level map and the Squad on demand. Putting the same member again only replaces
     * its entry. If no squad is recorded as active, this member's squad id is claimed and saved.
     */
    private static Squad register(AcceleratedTroopsEntity member) {
        ServerLevel level = (ServerLevel) member.m_9236_();
        Map<UUID, Squad> byId = SQUADS.computeIfAbsent(level, ignored -> new HashMap<>());
        Squad squad = byId.computeIfAbsent(member.squadId(), Squad::new);
        squad.members.put(member.m_20148_(), member);
        WorldData data = data(level.m_7654_());
        if (data.activeSquad == null) {
            data.activeSquad = member.squadId();
            data.m_77762_();
        }
        return squad;
    }

    private static Squad squad(ServerLevel level, UUID id) {
        Map<UUID, Squad> byId = SQUADS.get(level);
        return byId == null ? null : byId.get(id);
    }

    /**
     * At least 1. It also sizes the boss bar's full-health value, so the bar shows losses against
     * the whole squad.
     */
    private static int squadSize() { return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.squad_size", 6)); }

    /**
     * There is one WorldData per server, loaded or created under DATA_NAME on every call.
     */
    private static WorldData data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(WorldData::load, WorldData::new, DATA_NAME);
    }

    /**
     * IDLE: no valid player nearby. WARNING: a staged countdown with sounds while players stay
     * near. COMBAT: locked onto primaryTarget.
     */
    private enum State { IDLE, WARNING, COMBAT }

    private static final class Squad {
        private final UUID id;
        private final Map<UUID, AcceleratedTroopsEntity> members = new HashMap<>();
        /**
         * Players currently added to the boss bar; kept so the bar changes only by difference.
         */
        private final Set<UUID> bossBarPlayers = new HashSet<>();
        /**
         * Players currently hearing encounter audio.
         */
        private final Set<UUID> audioPlayers = new HashSet<>();
        /**
         * Tick at which music last started for each listener, compared against musicRepeatTicks to
         * loop the track.
         */
        private final Map<UUID, Long> musicStartedAt = new HashMap<>();
        private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237115_("entity.dealt_force_skills.accelerated_troops"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
        private State state = State.IDLE;
        private int warningTicks;
        private UUID primaryTarget;
        private long nextUtilityUseAt;
        /**
         * Starts at MIN_VALUE so the first tickMember call always runs the squad logic.
         */
        private long lastTick = Long.MIN_VALUE;
        /**
         * closed stops all further ticks and audio once the squad has been shut down.
         */
        private boolean warningThirdPlayed, closed;

        private Squad(UUID id) { this.id = id; }

        /**
         * Prunes members that are null, fail m_6084_ or pass m_213877_; an empty squad closes and
         * removes itself. Nearby players are valid players in this level whose squared distance to
         * the squad center is within warningRange squared.
         */
        private void tick(ServerLevel level) {
            if (closed) return;
            members.values().removeIf(entity -> entity == null || entity.m_213877_() || !entity.m_6084_());
            if (members.isEmpty()) {
                close(level);
                Map<UUID, Squad> byId = SQUADS.get(level);
                if (byId != null) byId.remove(id);
                return;
            }
            updateBossBar();
            Vec3 center = center();
            List<ServerPlayer> nearbyPlayers = level.m_6907_().stream()
                .filter(this::validPlayer)
                .filter(player -> player.m_20238_(center) <= warningRange() * warningRange())
                .toList();
            if (state == State.COMBAT) {
                LivingEntity target = resolvePrimaryTarget(level);
                // The squad resets once the primary player is gone, has left this level or no
                // longer passes validPlayer.
                if (target == null || !target.m_6084_()) resetEncounter(level);
                else commandTarget(target);
            } else {
                if (nearbyPlayers.isEmpty()) {
                    // Leaving range during WARNING resets the countdown, so the full warning
                    // replays on the next approach.
                    resetEncounter(level);
                } else {
                    if (state == State.IDLE) {
                        state = State.WARNING;
                        warningTicks = 0;
                        warningThirdPlayed = false;
                    }
                    ServerPlayer nearest = nearbyPlayers.stream().min(Comparator.comparingDouble(player -> player.m_20238_(center))).orElse(null);
                    // During the warning, the primary target follows whichever nearby player is
                    // closest to the squad center.
                    primaryTarget = nearest == null ? null : nearest.m_20148_();
                    // Example with the default segment of 160 and duration of 400: at 160, warning
                    // 1 stops and warning 2 plays; at 320, warning 2 stops and a random third
                    // plays; at 400, combat starts on the nearest player. If the segment is 500,
                    // neither switch fires, and enterCombat plays the third because
                    // warningThirdPlayed is still false.
                    warningTicks++;
                    if (warningTicks == warningSegmentTicks()) {
                        stopForListeners(level, ModSounds.ACCELERATED_TROOPS_WARNING_1.get());
                        playToListeners(level, ModSounds.ACCELERATED_TROOPS_WARNING_2);
                    } else if (warningTicks == warningSegmentTicks() * 2) {
                        stopForListeners(level, ModSounds.ACCELERATED_TROOPS_WARNING_2.get());
                        playRandomThird(level);
                        warningThirdPlayed = true;
                    }
                    if (warningTicks >= warningDurationTicks()) enterCombat(level, nearest);
                }
                // Outside combat, the squad also attacks the nearest valid non-player enemy. This
                // includes the WARNING state, so mobs are fought while the countdown runs.
                if (state != State.COMBAT) {
                    LivingEntity directTarget = resolveDirectTarget(level);
                    if (directTarget != null) commandTarget(directTarget);
                }
            }
            List<ServerPlayer> viewers = new ArrayList<>(nearbyPlayers);
            Entity combatTarget = primaryTarget == null ? null : level.m_8791_(primaryTarget);
            // A combat target who leaves warning range is still kept as a viewer, so they keep the
            // boss bar and the music while being chased.
            if (state == State.COMBAT && combatTarget instanceof ServerPlayer player && player.m_6084_() && !viewers.contains(player)) viewers.add(player);
            updateBossBarPlayers(viewers);
            syncEncounterAudio(level, viewers);
            // Uses the center computed before this tick's commands and movement.
            enforceFormation(center);
        }

        private long reserveUtilityUse(long earliestTick) {
            long scheduled = Math.max(earliestTick, nextUtilityUseAt);
            nextUtilityUseAt = scheduled + Math.max(1, DealtBossesConfig.intValue("accelerated_troops.utility_squad_stagger_ticks", 16));
            return scheduled;
        }

        /**
         * A non-player target is only commanded, with no state change. For a player, the target is
         * added as a listener before the cues play, so they hear them. Because state is already
         * COMBAT, ensureAudioPlayer starts only the music, not a warning clip. warningTicks is
         * pinned at the full duration.
         */
        private void enterCombat(ServerLevel level, LivingEntity target) {
            if (!(target instanceof Player)) {
                if (target != null && target.m_6084_()) commandTarget(target);
                return;
            }
            boolean newlyCombat = state != State.COMBAT;
            state = State.COMBAT;
            warningTicks = warningDurationTicks();
            if (target instanceof ServerPlayer player) ensureAudioPlayer(level, player);
            if (newlyCombat) {
                stopWarningLead(level);
                if (!warningThirdPlayed) playRandomThird(level);
                warningThirdPlayed = true;
                playCombatCue(level);
            }
            if (target != null && target.m_6084_()) { primaryTarget = target.m_20148_(); commandTarget(target); }
        }

        /**
         * Each member that passes m_6084_ and considers the target a valid enemy receives it
         * through m_6710_.
         */
        private void commandTarget(LivingEntity target) { for (AcceleratedTroopsEntity member : members.values()) if (member.m_6084_() && member.isValidEnemy(target)) member.m_6710_(target); }

        /**
         * The player is looked up server-wide by UUID, then rejected if it is in another level or
         * fails validPlayer.
         */
        private LivingEntity resolvePrimaryTarget(ServerLevel level) {
            if (primaryTarget == null) return null;
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(primaryTarget);
            return player != null && player.m_9236_() == level && validPlayer(player) ? player : null;
        }

        /**
         * The search box is the first member's bounding box grown by warningRange. Results are
         * filtered by distance to the squad center, and the nearest one wins. tick only calls this
         * after confirming members is non-empty.
         */
        private LivingEntity resolveDirectTarget(ServerLevel level) {
            Vec3 center = center();
            return level.m_6443_(LivingEntity.class, members.values().iterator().next().m_20191_().m_82400_(warningRange()),
                    living -> !(living instanceof Player) && members.values().stream().anyMatch(member -> member.isValidEnemy(living))).stream()
                    .filter(living -> living.m_20238_(center) <= warningRange() * warningRange()).min(Comparator.comparingDouble(living -> living.m_20238_(center))).orElse(null);
        }

        /**
         * The leader is the member passing m_6084_ with the smallest UUID string, which stays
         * stable from tick to tick. With the default of 6, members more than 6 from the center are
         * sent after the leader through m_21573_().m_5624_ at 1.2. Those more than 12 from the
         * leader are moved by m_6021_ to a random point 2 blocks from the leader, at the leader's
         * y.
         */
        private void enforceFormation(Vec3 center) {
            AcceleratedTroopsEntity leader = members.values().stream().filter(LivingEntity::m_6084_).min(Comparator.comparing(entity -> entity.m_20148_().toString())).orElse(null);
            if (leader == null) return;
            double maxDistance = Math.max(1.0D, DealtBossesConfig.doubleValue("accelerated_troops.formation_max_distance", 6.0D));
            for (AcceleratedTroopsEntity member : members.values()) {
                if (!member.m_6084_() || member == leader || member.m_20238_(center) <= maxDistance * maxDistance) continue;
                member.m_21573_().m_5624_(leader, 1.2D);
                if (member.m_20280_(leader) > maxDistance * maxDistance * 4.0D) {
                    Vec3 offset = new Vec3(member.m_217043_().m_188500_() - 0.5D, 0.0D, member.m_217043_().m_188500_() - 0.5D).m_82541_().m_82490_(2.0D);
                    member.m_6021_(leader.m_20185_() + offset.f_82479_, leader.m_20186_(), leader.m_20189_() + offset.f_82481_);
                }
            }
        }

        /**
         * Mean position of the members passing m_6084_; Vec3.f_82478_ is returned when none pass.
         */
        private Vec3 center() {
            double x = 0.0D, y = 0.0D, z = 0.0D; int count = 0;
            for (AcceleratedTroopsEntity member : members.values()) if (member.m_6084_()) { x += member.m_20185_(); y += member.m_20186_(); z += member.m_20189_(); count++; }
            return count == 0 ? Vec3.f_82478_ : new Vec3(x / count, y / count, z / count);
        }

        /**
         * Example: six members with a maximum of 40, of which three remain at 40, 20 and 10, give
         * 70 / 240 ≈ 0.29 after clamping to 0..1. The bar is shown while any member is still in
         * the map.
         */
        private void updateBossBar() {
            float health = 0.0F, memberMaxHealth = 0.0F;
            for (AcceleratedTroopsEntity member : members.values()) { if (member.m_6084_()) health += Math.max(0.0F, member.m_21223_()); memberMaxHealth = Math.max(memberMaxHealth, member.m_21233_()); }
            float maxHealth = Math.max(1.0F, memberMaxHealth) * squadSize();
            bossEvent.m_142711_(Mth.m_14036_(health / maxHealth, 0.0F, 1.0F));
            bossEvent.m_8321_(!members.isEmpty());
        }

        /**
         * Adds new viewers and removes players no longer listed. Removal matches the bar's current
         * player instances by UUID, so an id with no matching player is only dropped from the set.
         */
        private void updateBossBarPlayers(List<ServerPlayer> viewers) {
            Set<UUID> current = new HashSet<>();
            for (ServerPlayer player : viewers) {
                current.add(player.m_20148_());
                if (bossBarPlayers.add(player.m_20148_())) bossEvent.m_6543_(player);
            }
            for (UUID id : new ArrayList<>(bossBarPlayers)) {
                if (current.contains(id)) continue;
                bossBarPlayers.remove(id);
                bossEvent.m_8324_().stream().filter(player -> player.m_20148_().equals(id)).findFirst().ifPresent(bossEvent::m_6539_);
            }
        }

        private boolean validPlayer(ServerPlayer player) { return player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_() && !GhrothStateManager.isGhroth(player); }

        /**
         * Returns early when already idle with no listeners, which avoids repeating the work on
         * every idle tick. Only player targets are cleared; mob targets are kept, and each member
         * runs restoreAfterEncounter.
         */
        private void resetEncounter(ServerLevel level) {
            if (state == State.IDLE && audioPlayers.isEmpty()) return;
            state = State.IDLE; warningTicks = 0; primaryTarget = null; warningThirdPlayed = false;
            members.values().forEach(member -> { if (member.m_5448_() instanceof Player) member.m_6710_(null); member.restoreAfterEncounter(); });
            stopAllAudio(level);
        }

        /**
         * Besides removing every player from the bar and stopping per-listener audio, every
         * encounter sound is also stopped level-wide through RangedSoundHelper.stop.
         */
        private void close(ServerLevel level) {
            closed = true; bossEvent.m_8321_(false);
            for (ServerPlayer player : new ArrayList<>(bossEvent.m_8324_())) bossEvent.m_6539_(player);
            bossBarPlayers.clear(); stopAllAudio(level);
            for (SoundEvent sound : encounterSounds()) RangedSoundHelper.stop(level, sound, SoundSource.HOSTILE);
        }

        /**
         * With the default of 2420, music started at tick 1000 is restarted at 3420 for a listener
         * who is still present. Listeners that drop out have their sounds stopped and their
         * entries removed.
         */
        private void syncEncounterAudio(ServerLevel level, List<ServerPlayer> listeners) {
            if (closed) return;
            Set<UUID> desired = new HashSet<>();
            for (ServerPlayer player : listeners) { desired.add(player.m_20148_()); ensureAudioPlayer(level, player); }
            for (UUID id : new ArrayList<>(audioPlayers)) {
                if (desired.contains(id)) {
                    ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
                    if (player != null && level.m_46467_() - musicStartedAt.getOrDefault(id, 0L) >= musicRepeatTicks()) {
                        play(player, ModSounds.ACCELERATED_TROOPS_BATTLE_MUSIC.get(), 0.75F);
                        musicStartedAt.put(id, level.m_46467_());
                    }
                } else {
                    ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id);
                    if (player != null) stopAudio(player);
                    audioPlayers.remove(id); musicStartedAt.remove(id);
                }
            }
        }

        /**
         * A player who joins mid-warning hears the clip for the current stage. Once past two
         * segments, the third variant is picked afresh, so it may differ from what others heard.
         */
        private void ensureAudioPlayer(ServerLevel level, ServerPlayer player) {
            if (closed) return;
            if (!audioPlayers.add(player.m_20148_())) return;
            play(player, ModSounds.ACCELERATED_TROOPS_BATTLE_MUSIC.get(), 0.75F); musicStartedAt.put(player.m_20148_(), level.m_46467_());
            if (state != State.WARNING) return;
            Supplier<SoundEvent> current = warningTicks < warningSegmentTicks() ? ModSounds.ACCELERATED_TROOPS_WARNING_1
                    : warningTicks < warningSegmentTicks() * 2 ? ModSounds.ACCELERATED_TROOPS_WARNING_2 : randomThird(level);
            play(player, current.get(), 1.0F);
        }

        /**
         * Only players found on the server are played to; ids that do not resolve are skipped.
         */
        private void playToListeners(ServerLevel level, Supplier<SoundEvent> sound) { for (UUID id : audioPlayers) { ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id); if (player != null) play(player, sound.get(), 1.0F); } }
        private void playRandomThird(ServerLevel level) { playToListeners(level, randomThird(level)); }
        private Supplier<SoundEvent> randomThird(ServerLevel level) { return level.m_213780_().m_188499_() ? ModSounds.ACCELERATED_TROOPS_WARNING_3_1 : ModSounds.ACCELERATED_TROOPS_WARNING_3_2; }
        private void playCombatCue(ServerLevel level) {
            List<Supplier<SoundEvent>> cues = List.of(ModSounds.ACCELERATED_TROOPS_COMBAT_1, ModSounds.ACCELERATED_TROOPS_COMBAT_2,
                    ModSounds.ACCELERATED_TROOPS_COMBAT_3, ModSounds.ACCELERATED_TROOPS_COMBAT_4);
            playToListeners(level, cues.get(level.m_213780_().m_188503_(cues.size())));
        }
        /**
         * Stops warnings 1 and 2 for every current listener as combat begins.
         */
        private void stopWarningLead(ServerLevel level) {
            for (UUID id : audioPlayers) { ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id); if (player != null) { RangedSoundHelper.stopForPlayer(player, ModSounds.ACCELERATED_TROOPS_WARNING_1.get(), SoundSource.HOSTILE); RangedSoundHelper.stopForPlayer(player, ModSounds.ACCELERATED_TROOPS_WARNING_2.get(), SoundSource.HOSTILE); } }
        }
        private void stopForListeners(ServerLevel level, SoundEvent sound) { for (UUID id : audioPlayers) { ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id); if (player != null) RangedSoundHelper.stopForPlayer(player, sound, SoundSource.HOSTILE); } }
        /**
         * Works on a copy of the ids, then clears both audio maps even for players that could not
         * be found.
         */
        private void stopAllAudio(ServerLevel level) { for (UUID id : new ArrayList<>(audioPlayers)) { ServerPlayer player = level.m_7654_().m_6846_().m_11259_(id); if (player != null) stopAudio(player); } audioPlayers.clear(); musicStartedAt.clear(); }
        private void stopAudio(ServerPlayer player) { for (SoundEvent sound : encounterSounds()) RangedSoundHelper.stopForPlayer(player, sound, SoundSource.HOSTILE); }
        /**
         * All nine encounter sounds, stopped together by stopAudio and close.
         */
        private List<SoundEvent> encounterSounds() {
            return List.of(ModSounds.ACCELERATED_TROOPS_WARNING_1.get(), ModSounds.ACCELERATED_TROOPS_WARNING_2.get(), ModSounds.ACCELERATED_TROOPS_WARNING_3_1.get(),
                    ModSounds.ACCELERATED_TROOPS_WARNING_3_2.get(), ModSounds.ACCELERATED_TROOPS_COMBAT_1.get(), ModSounds.ACCELERATED_TROOPS_COMBAT_2.get(),
                    ModSounds.ACCELERATED_TROOPS_COMBAT_3.get(), ModSounds.ACCELERATED_TROOPS_COMBAT_4.get(), ModSounds.ACCELERATED_TROOPS_BATTLE_MUSIC.get());
        }
        private void play(ServerPlayer player, SoundEvent sound, float volume) { RangedSoundHelper.playForPlayer(player, sound, SoundSource.HOSTILE, volume, 1.0F); }
        /**
         * Default 75 and at least 1. It serves both as the player detection radius and as the mob
         * search reach.
         */
        private double warningRange() { return Math.max(1.0D, DealtBossesConfig.doubleValue("accelerated_troops.follow_range", 75.0D)); }
        private int warningDurationTicks() { return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.warning_duration_ticks", 400)); }
        private int warningSegmentTicks() { return Math.max(1, DealtBossesConfig.intValue("accelerated_troops.warning_segment_ticks", 160)); }
        /**
         * At least 20 ticks between music restarts for the same listener.
         */
        private int musicRepeatTicks() { return Math.max(20, DealtBossesConfig.intValue("accelerated_troops.music_repeat_ticks", 2420)); }
    }

    /**
     * Missing keys load as null, 0 or false, so fresh data is locked, with no squad and no pending
     * attempt. ActiveSquad is only written when it is set.
     */
    private static final class WorldData extends SavedData {
        private UUID activeSquad; private long lockoutUntil, nextAttemptTick; private boolean unlocked;
        private static WorldData load(CompoundTag tag) { WorldData data = new WorldData(); data.activeSquad = tag.m_128403_("ActiveSquad") ? tag.m_128342_("ActiveSquad") : null; data.lockoutUntil = tag.m_128454_("LockoutUntil"); data.unlocked = tag.m_128471_("Unlocked"); data.nextAttemptTick = tag.m_128454_("NextAttemptTick"); return data; }
        @Override public CompoundTag m_7176_(CompoundTag tag) { if (activeSquad != null) tag.m_128362_("ActiveSquad", activeSquad); tag.m_128356_("LockoutUntil", lockoutUntil); tag.m_128379_("Unlocked", unlocked); tag.m_128356_("NextAttemptTick", nextAttemptTick); return tag; }
    }
}
