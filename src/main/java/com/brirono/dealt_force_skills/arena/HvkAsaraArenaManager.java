/*
 * Runs a per-player combat arena: a chosen structure is generated in a real source dimension,
 * copied with its natural terrain and biomes into one of three arena dimensions, and the player is
 * teleported beside it to fight under a bitmask of modifiers. start only queues a BuildJob in
 * PENDING_BUILDS. onServerTick then advances the oldest job a stage step at a time under a
 * per-tick time budget, and the finished job creates a Session in SESSIONS. The Forge handlers
 * look sessions up by player or by entity position to apply modifier effects, count hostiles and
 * kills, and decide success, timeout or failure. Exits send the player back to a saved
 * ReturnPoint, which is also kept in persistent data so a logout can still restore it, and all
 * in-memory maps are dropped when the server stops.
 */
package com.brirono.dealt_force_skills.arena;

import com.mojang.logging.LogUtils;
import com.brirono.dealt_force_skills.character.gambler.GamblerArenaManager;
import com.brirono.dealt_force_skills.character.ntwo.NTwoStateManager;
import com.brirono.dealt_force_skills.compat.ParcoolStaminaBridge;
import com.brirono.dealt_force_skills.effect.InjuryManager;
import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_HvkAsaraArenaStatus;
import com.brirono.dealt_force_skills.registry.ModEffects;
import com.brirono.dealt_force_skills.registry.ModItems;
import com.brirono.dealt_force_skills.registry.ModSounds;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HvkAsaraArenaManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keys into player persistent data. INSTANCE_X and INSTANCE_Z remember the player's arena cell
     * so later runs reuse it. INSTANCE_STATE describes the last built instance so the next build
     * can erase it. ACTIVE_RETURN holds the return point while a run is live, so the login handler
     * can still send the player home.
     */
    private static final String INSTANCE_X = "HvkAsaraArenaX";
    private static final String INSTANCE_Z = "HvkAsaraArenaZ";
    private static final String INSTANCE_STATE = "HvkAsaraArenaState";
    private static final String ACTIVE_RETURN = "HvkAsaraArenaReturn";
    /**
     * Keys into mob persistent data. MOB_SESSION tags a mob with the session id so it is processed
     * once. SUPPORT_TRIGGERED and QUICK_STRIKE_USED are one-shot flags. The three *_AT keys store
     * the game time at which a cooldown ends.
     */
    private static final String MOB_SESSION = "HvkAsaraArenaSession";
    private static final String SUPPORT_TRIGGERED = "HvkAsaraSupportTriggered";
    private static final String QUICK_STRIKE_USED = "HvkAsaraQuickStrikeUsed";
    private static final String LAST_STAND_AT = "HvkAsaraLastStandAt";
    private static final String ABSORPTION_AT = "HvkAsaraAbsorptionAt";
    private static final String BLINK_AT = "HvkAsaraBlinkAt";
    /**
     * Structure ids that expectedStructureMonster recognises; each gets a fixed rotation of mob
     * types.
     */
    private static final ResourceLocation WOODLAND_MANSION =
            ResourceLocation.m_135820_("minecraft:mansion");
    private static final ResourceLocation STRONGHOLD = ResourceLocation.m_135820_("minecraft:stronghold");
    private static final ResourceLocation NETHER_FORTRESS =
            ResourceLocation.m_135820_("minecraft:fortress");
    /**
     * Dimension effects ids, used by arenaDimensionFor and naturalSurfaceY to treat dimensions
     * that reuse vanilla nether or end effects like those dimensions.
     */
    private static final ResourceLocation NETHER_EFFECTS =
            ResourceLocation.m_135820_("minecraft:the_nether");
    private static final ResourceLocation END_EFFECTS =
            ResourceLocation.m_135820_("minecraft:the_end");
    /**
     * The three arena dimensions a structure can be copied into; arenaDimensionFor picks one from
     * the dimension the structure was generated in.
     */
    private static final ResourceKey<Level> OVERWORLD_ARENA = arenaKey("hvk_asara_arena_overworld");
    private static final ResourceKey<Level> NETHER_ARENA = arenaKey("hvk_asara_arena_nether");
    private static final ResourceKey<Level> END_ARENA = arenaKey("hvk_asara_arena_end");
    /**
     * Fixed modifier ids, so applyAttributeModifier and applyAttributeFloorModifier find and
     * replace their own modifier instead of stacking a new one each time a mob is processed.
     */
    private static final UUID ARMOR_EFFECT_UUID = UUID.fromString("44f77864-13e0-460d-bbeb-24dbf61a4001");
    private static final UUID BLADE_REACH_UUID = UUID.fromString("44f77864-13e0-460d-bbeb-24dbf61a4002");
    private static final UUID ARMOR_FLOOR_UUID = UUID.fromString("44f77864-13e0-460d-bbeb-24dbf61a4003");
    private static final UUID TOUGHNESS_FLOOR_UUID = UUID.fromString(
            "44f77864-13e0-460d-bbeb-24dbf61a4004");
    private static final UUID MARCH_SPEED_UUID = UUID.fromString("44f77864-13e0-460d-bbeb-24dbf61a4005");
    private static final UUID GUARD_HEALTH_UUID = UUID.fromString("44f77864-13e0-460d-bbeb-24dbf61a4006");
    private static final UUID TRAINED_HEALTH_UUID = UUID.fromString(
            "44f77864-13e0-460d-bbeb-24dbf61a4007");
    private static final UUID TRAINED_DAMAGE_UUID = UUID.fromString(
            "44f77864-13e0-460d-bbeb-24dbf61a4008");
    private static final UUID TRAINED_SPEED_UUID = UUID.fromString("44f77864-13e0-460d-bbeb-24dbf61a4009");
    /**
     * Each arena is a square of radius 512 around an origin at Y 80, on a grid of cells 1152
     * blocks apart, so the squares of neighbouring cells are separated by 1152 - 2 * 512 = 128
     * blocks.
     */
    private static final int INSTANCE_RADIUS = 512;
    private static final int INSTANCE_SPACING = 1152;
    private static final int INSTANCE_Y = 80;
    /**
     * The arrival pad sits 64 blocks outside the structure box, is 2 * 6 + 1 = 13 blocks square,
     * and is joined to the structure by a walkway 2 * 2 + 1 = 5 blocks wide.
     */
    private static final int ARRIVAL_DISTANCE = 64;
    private static final int ARRIVAL_HALF_SIZE = 6;
    private static final int ACCESS_HALF_WIDTH = 2;
    /**
     * Terrain copy region: 8 blocks around the structure horizontally, 12 blocks below its floor,
     * and at least 12 above the floor, see resetBounds.
     */
    private static final int TERRAIN_MARGIN = 8;
    private static final int TERRAIN_DEPTH = 12;
    private static final int WATER_DEPTH = 12;
    /**
     * Size caps checked before anything is built: the structure may touch at most 4096 chunks,
     * footprint * 25 may not exceed 6,000,000, and a reset box may hold at most 16,000,000 blocks.
     */
    private static final int MAX_STRUCTURE_CHUNKS = 4096;
    private static final int MAX_TERRAIN_BLOCKS = 6_000_000;
    private static final int MAX_RESET_BLOCKS = 16_000_000;
    /**
     * Preview search limits: per source dimension at most 8192 candidates or generation attempts,
     * all within 2048 chunks of the dimension's search center on each axis.
     */
    private static final int STRUCTURE_PREVIEW_PROBES = 8192;
    private static final int STRUCTURE_PREVIEW_RADIUS_CHUNKS = 2048;
    private static final int STRUCTURE_PLACEMENT_CHECKS_PER_TICK = 8192;
    /**
     * findStructureFloor tries 96 random columns per call; a run counts as a challenge only with
     * at least 20 marked hostiles, and spawning stops at 40.
     */
    private static final int SPAWN_FLOOR_PROBES = 96;
    private static final int MIN_CHALLENGE_HOSTILES = 20;
    private static final int MAX_CHALLENGE_HOSTILES = 40;
    /**
     * Game-tick timings: spawning runs for 600 ticks (30 seconds at 20 ticks per second) after
     * arrival, and after success the player stays 1200 ticks before being returned.
     */
    private static final int NATURAL_SPAWN_TICKS = 600;
    private static final int SUCCESS_PACK_TICKS = 1200;
    /**
     * Per-tick build throttling: at most 16,384 blocks, 2 chunks or 64 entity chunks, and work
     * stops once 4 ms have passed, though at least one unit always runs. A build still active
     * after 20 * 60 * 10 = 12,000 ticks is abandoned.
     */
    private static final int BUILD_BLOCKS_PER_TICK = 16_384;
    private static final int BUILD_CHUNKS_PER_TICK = 2;
    private static final int BUILD_ENTITY_CHUNKS_PER_TICK = 64;
    private static final long BUILD_TICK_BUDGET_NANOS = 4_000_000L;
    private static final int MAX_BUILD_TICKS = 20 * 60 * 10;
    /**
     * The HUD status is sent at most once per 10 ticks; natural spawns use the same interval and
     * structure-specific spawns twice it.
     */
    private static final int HUD_SYNC_INTERVAL_TICKS = 10;
    /**
     * Live runs keyed by player UUID; a player has at most one because startInternal checks this
     * map and PENDING_BUILDS.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Queued builds keyed by player UUID. A LinkedHashMap keeps insertion order, so
     * tickPendingBuilds always works on the oldest request and the others wait.
     */
    private static final Map<UUID, BuildJob> PENDING_BUILDS = new LinkedHashMap<>();
    /**
     * Return points of players who died during a run, taken out when they respawn.
     */
    private static final Map<UUID, ReturnPoint> PENDING_RETURNS = new HashMap<>();

    /**
     * Static holder only; the private constructor keeps it from being instantiated.
     */
    private HvkAsaraArenaManager() {
    }

    /**
     * Entry point for a run. Any runtime failure while queueing, such as instanceOrigin finding no
     * free cell, is logged and shown to the player as a placement failure, and false is returned
     * instead of the exception propagating.
     */
    public static boolean start(ServerPlayer player, ResourceLocation structureId, long requestedMask) {
        try {
            return startInternal(player, structureId, requestedMask);
        } catch (RuntimeException exception) {
            LOGGER.error("Failed to prepare HVK Asara arena structure {} for {}",
                    structureId, player.m_36316_().getName(), exception);
            player.m_5661_(Component.m_237110_(
                            "message.dealt_force_skills.hvk_asara_arena.place_failed", structureId.toString()),
                    false);
            return false;
        }
    }

    /**
     * Only queues the job; true means preparation has begun, not that the arena exists.
     */
    private static boolean startInternal(ServerPlayer player, ResourceLocation structureId, long requestedMask) {
        // One run per player: a live session or a queued build both refuse a new request with an
        // action-bar message.
        if (SESSIONS.containsKey(player.m_20148_()) || PENDING_BUILDS.containsKey(player.m_20148_())) {
            player.m_5661_(Component.m_237115_(
                    "message.dealt_force_skills.hvk_asara_arena.already_active"), true);
            return false;
        }
        // An id missing from the server's structure registry returns false with no message.
        Registry<Structure> structureRegistry = player.f_8924_.m_206579_().m_175515_(Registries.f_256944_);
        Structure structure = structureRegistry.m_7745_(structureId);
        if (structure == null) {
            return false;
        }
        // Bits that HvkAsaraArenaModifier.sanitize rejects never reach the job.
        long mask = HvkAsaraArenaModifier.sanitize(requestedMask);
        // The arena cell is fixed now, before building, and this call may throw when no free cell
        // is found.
        BlockPos origin = instanceOrigin(player);
        // Captures where and how the player stands now, so each exit path can send them back to
        // this spot and facing.
        ReturnPoint returnPoint = new ReturnPoint(player.m_9236_().m_46472_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        PENDING_BUILDS.put(player.m_20148_(), new BuildJob(player.m_20148_(), structureId, structure,
                mask, origin, returnPoint));
        player.m_5661_(Component.m_237115_("message.dealt_force_skills.hvk_asara_arena.preparing"), false);
        return true;
    }

    /**
     * Only live sessions count; a player whose build is still queued returns false.
     */
    public static boolean blocksExperienceGrowth(ServerPlayer player) {
        return player != null && SESSIONS.containsKey(player.m_20148_());
    }

    /**
     * Drives a live run once per server player tick in END phase: keeps the player inside, applies
     * modifiers, spawns mobs, tags every living thing in the arena, syncs the HUD and decides the
     * outcome.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) {
            return;
        }
        // Leaving the arena dimension by any means, or that dimension being unavailable, ends the
        // run as a failure.
        ServerLevel arena = player.f_8924_.m_129880_(session.arenaDimension);
        if (arena == null || player.m_9236_() != arena) {
            fail(player, session, "message.dealt_force_skills.hvk_asara_arena.failed");
            return;
        }
        long now = arena.m_46467_();
        // A player outside the session box is put back on the arrival pad, facing the structure.
        if (!inside(session, player)) {
            player.m_8999_(arena, session.arrival.m_123341_() + 0.5, session.arrival.m_123342_() + 0.1,
                    session.arrival.m_123343_() + 0.5, session.arrivalYaw, 0.0F);
        }
        applyPlayerModifiers(player, session, now);
        // Both spawners return at once after spawnEndAt or at 40 hostiles, so calling them every
        // tick costs little.
        spawnExpectedStructureHostiles(arena, session, now);
        spawnNaturalHostiles(arena, session, now);
        // Every living entity in the box gets a 40-tick effect without particles or icon,
        // refreshed each tick so it lapses soon after leaving; every non-player one is also passed
        // to markAndApplyMob, which skips entities it already tagged.
        List<LivingEntity> living = arena.m_6443_(LivingEntity.class, bounds(session),
                LivingEntity::m_6084_);
        for (LivingEntity entity : living) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false, false));
            if (entity != player) markAndApplyMob(entity, session);
        }
        // Session hostiles still alive, nearest first by squared distance; the order decides which
        // positions reach the HUD.
        List<LivingEntity> activeHostiles = living.stream()
                .filter(candidate -> candidate != player && isSessionHostile(candidate, session))
                .sorted(Comparator.comparingDouble(player::m_20280_))
                .toList();
        syncArenaStatus(player, session, activeHostiles, now);
        // After success the run only waits for successReturnAt; timeout and hostile checks no
        // longer apply.
        if (session.successReturnAt > 0L) {
            if (now >= session.successReturnAt) {
                finishReturn(player, session);
            }
            return;
        }
        // Evaluated once, on the first tick at or after spawnEndAt. With fewer than 20 marked
        // hostiles, e.g. 12, the player is told and the run becomes an exploration run.
        if (now >= session.spawnEndAt && !session.challengeEligibilityReported) {
            session.challengeEligibilityReported = true;
            session.challengeEligible = session.challengeHostiles.size() >= MIN_CHALLENGE_HOSTILES;
            if (!session.challengeEligible) {
                player.m_5661_(Component.m_237110_(
                        "message.dealt_force_skills.hvk_asara_arena.not_challenge",
                        session.challengeHostiles.size(), MIN_CHALLENGE_HOSTILES), false);
            }
        }
        // At timeoutAt an exploration run completes normally, while a challenge run fails with the
        // timeout message.
        if (now >= session.timeoutAt) {
            if (session.challengeEligibilityReported && !session.challengeEligible) {
                complete(arena, player, session, now);
            } else {
                fail(player, session, "message.dealt_force_skills.hvk_asara_arena.timeout");
            }
            return;
        }
        // A challenge succeeds once spawning is over and no session hostile is alive in the box.
        if (now >= session.spawnEndAt && activeHostiles.isEmpty()) complete(arena, player, session, now);
    }

    /**
     * Build work runs once per server tick after the tick, independent of player ticks.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        tickPendingBuilds(server);
    }

    /**
     * Tags and modifies each living entity that joins a level inside a live session box, except
     * that session's player, so mobs from any source get the modifiers.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel)
                || !(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        Session session = sessionAt(living);
        if (session != null && !living.m_20148_().equals(session.playerId)) {
            markAndApplyMob(living, session);
        }
    }

    /**
     * Inside a session box, spawns after the spawn window are cancelled, and so are Enemy spawns
     * once 40 hostiles are marked; both the spawn and the event are cancelled.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        Session session = sessionAt(event.getEntity());
        if (session != null
                && (event.getEntity().m_9236_().m_46467_() >= session.spawnEndAt
                || event.getEntity() instanceof Enemy && session.challengeHostiles.size()
                >= MAX_CHALLENGE_HOSTILES)) {
            event.setSpawnCancelled(true);
            event.setCanceled(true);
        }
    }

    /**
     * High priority, so handlers with lower priority see the adjusted amount. The player and mob
     * cases are separate, and the player case returns early.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Session session = sessionAt(target);
        if (session == null) return;
        Set<HvkAsaraArenaModifier> selected = session.modifiers;
        Entity attacker = event.getSource().m_7639_();
        boolean targetIsPlayer = target.m_20148_().equals(session.playerId);
        if (targetIsPlayer) {
            // Each hit on the session player adds 8 cold through NTwoStateManager.
            if (selected.contains(HvkAsaraArenaModifier.FROZEN_WORLD)) {
                NTwoStateManager.addAmbientCold((ServerPlayer) target, 8);
            }
            // Broken armor raises incoming damage by 30% per tier, e.g. tier 2 turns 10 into 10 *
            // 1.6 = 16.
            int brokenArmor = HvkAsaraArenaModifier.tier(selected, "broken_armor");
            if (brokenArmor > 0) event.setAmount(event.getAmount() * (1.0F + brokenArmor * 0.3F));
            // Hidden extreme turns any positive hit into Float.MAX_VALUE; it runs after broken
            // armor so it decides the final amount.
            if (selected.contains(HvkAsaraArenaModifier.HIDDEN_EXTREME)
                    && event.getAmount() > 0.0F) {
                event.setAmount(Float.MAX_VALUE);
            }
            return;
        }
        // Under reflection field a mob takes no damage unless isAllowedReflectionDamage accepts
        // the source; the amount is zeroed as well as the event cancelled.
        if (selected.contains(HvkAsaraArenaModifier.REFLECTION_FIELD)
                && !isAllowedReflectionDamage(event.getSource())) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            return;
        }
        // March tiers 1, 2 and 3 give a 10%, 15% or 30% chance to dodge a hit outright; any other
        // tier gives none.
        int march = HvkAsaraArenaModifier.tier(selected, "march");
        float dodgeChance = march == 1 ? 0.10F : march == 2 ? 0.15F : march == 3 ? 0.30F : 0.0F;
        if (dodgeChance > 0.0F && target.m_217043_().m_188501_() < dodgeChance) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            return;
        }
        // Forged armor halves damage only for mobs wearing at least one ArmorItem.
        if (selected.contains(HvkAsaraArenaModifier.FORGED_ARMOR) && hasEquippedArmor(target)) {
            event.setAmount(event.getAmount() * 0.5F);
        }
        // Guard multiplies damage by 0.925, 0.85 or 0.775 for tiers 1, 2 and 3 or above; e.g. 10
        // halved by forged armor to 5 becomes 5 * 0.775 = 3.875 at guard 3.
        int guard = HvkAsaraArenaModifier.tier(selected, "guard");
        if (guard > 0) event.setAmount(event.getAmount() * (guard == 1 ? 0.925F
                : guard == 2 ? 0.85F : 0.775F));
        long now = target.m_9236_().m_46467_();
        CompoundTag data = target.getPersistentData();
        // Under frozen world, a player hitting a mob also gains 8 cold.
        if (attacker instanceof ServerPlayer attackerPlayer
                && selected.contains(HvkAsaraArenaModifier.FROZEN_WORLD)) {
            NTwoStateManager.addAmbientCold(attackerPlayer, 8);
        }
        // Strong bow punishes non-melee hits on a mob holding a bow or crossbow: the player takes
        // 12.5%, 25% or 50% of the damage after the reductions above, as damage built from the
        // target, e.g. 8 at tier 3 returns 4.
        int strongBow = HvkAsaraArenaModifier.tier(selected, "strong_bow");
        if (strongBow > 0 && isBowOrCrossbowUser(target) && attacker instanceof ServerPlayer archer
                && !isMeleeDamage(event.getSource())) {
            float ratio = strongBow == 1 ? 0.125F : strongBow == 2 ? 0.25F : 0.50F;
            archer.m_6469_(target.m_269291_().m_269374_(target), event.getAmount() * ratio);
        }
        // Unbreakable gives the hit mob absorption of at least half its max health, keeping any
        // larger amount, at most once per 1200 ticks; a missing cooldown key reads as 0, so the
        // first hit triggers.
        if (selected.contains(HvkAsaraArenaModifier.UNBREAKABLE)
                && now >= data.m_128454_(ABSORPTION_AT)) {
            target.m_7911_(Math.max(target.m_6103_(), target.m_21233_() * 0.5F));
            data.m_128356_(ABSORPTION_AT, now + 1200L);
        }
        // Last stand cancels a hit at least as large as current health, heals to full and then
        // waits 12,000 ticks; returning here skips blink, support and trained for that hit.
        if (selected.contains(HvkAsaraArenaModifier.LAST_STAND)
                && event.getAmount() >= target.m_21223_()
                && now >= data.m_128454_(LAST_STAND_AT)) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            target.m_21153_(target.m_21233_());
            data.m_128356_(LAST_STAND_AT, now + 12000L);
            return;
        }
        // Blink moves the mob near a living attacker, at most once per 300 ticks.
        if (selected.contains(HvkAsaraArenaModifier.BLINK)
                && attacker instanceof LivingEntity livingAttacker
                && now >= data.m_128454_(BLINK_AT)) {
            teleportNear(target, livingAttacker);
            data.m_128356_(BLINK_AT, now + 300L);
        }
        // Support fires once per mob on its first hit: tier 1 spawns 1 copy and turns mobs within
        // 30 blocks on the attacker, higher tiers spawn 3 copies and use 60 blocks. Copies come
        // pre-flagged, so they never spawn copies themselves.
        int support = HvkAsaraArenaModifier.tier(selected, "support");
        if (support > 0 && target instanceof Mob mob
                && !data.m_128471_(SUPPORT_TRIGGERED)) {
            data.m_128379_(SUPPORT_TRIGGERED, true);
            spawnCopies(mob, session, support == 1 ? 1 : 3);
            if (attacker instanceof LivingEntity supportAttacker) {
                forceTarget(target, supportAttacker, support == 1 ? 30.0 : 60.0);
            }
        }
        // Trained turns each living mob within 75 blocks of the target, target included, onto the
        // attacker on every hit.
        if (selected.contains(HvkAsaraArenaModifier.TRAINED)
                && attacker instanceof LivingEntity trainedAttacker) {
            forceTarget(target, trainedAttacker, 75.0);
        }
    }

    /**
     * Multiplies drops of non-player deaths in a session: each drop gets lootCopies(score) extra
     * stack copies, e.g. score 650 adds 6 + 2 = 8 copies per drop.
     */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        Session session = sessionAt(event.getEntity());
        if (session == null || event.getEntity().m_20148_().equals(session.playerId)) return;
        int copies = lootCopies(session.score);
        if (copies <= 0) return;
        List<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity drop : event.getDrops()) {
            for (int i = 0; i < copies; i++) {
                extra.add(new ItemEntity(drop.m_9236_(), drop.m_20185_(), drop.m_20186_(),
                        drop.m_20189_(), drop.m_32055_().m_41777_()));
            }
        }
        event.getDrops().addAll(extra);
    }

    /**
     * Highest priority, so kills are counted and the session ended before handlers with lower
     * priority run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        Session defeatedSession = sessionAt(event.getEntity());
        // A kill counts only when the session player caused it and the victim is hostile or was
        // marked a challenge hostile; hostileKills is a set, so a mob counts once.
        if (defeatedSession != null
                && event.getSource().m_7639_() instanceof ServerPlayer killer
                && killer.m_20148_().equals(defeatedSession.playerId)
                && (isHostile(event.getEntity())
                || defeatedSession.challengeHostiles.contains(event.getEntity().m_20148_()))) {
            defeatedSession.hostileKills.add(event.getEntity().m_20148_());
        }
        // When the session player dies the run ends at once, but the teleport waits for respawn:
        // the return point is parked in PENDING_RETURNS and harmful effects are cleared now.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) return;
        player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.HVK_ASARA_ARENA_FAILURE.get(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
        SESSIONS.remove(player.m_20148_());
        PENDING_RETURNS.put(player.m_20148_(), session.returnPoint);
        NetworkHandler.sendToPlayer(S2C_HvkAsaraArenaStatus.inactive(), player);
        clearNegativeEffects(player);
    }

    /**
     * Finishes the death path: sends the respawned player to the parked point, or to the overworld
     * when that dimension is unavailable, and drops ACTIVE_RETURN so the next login does not
     * repeat the move.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ReturnPoint point = PENDING_RETURNS.remove(player.m_20148_());
        if (point == null) return;
        ServerLevel returnLevel = player.f_8924_.m_129880_(point.dimension);
        if (returnLevel == null) returnLevel = player.f_8924_.m_129783_();
        player.m_8999_(returnLevel, point.x, point.y, point.z, point.yRot, point.xRot);
        player.getPersistentData().m_128473_(ACTIVE_RETURN);
        player.m_5661_(Component.m_237115_(
                "message.dealt_force_skills.hvk_asara_arena.failed"), false);
    }

    /**
     * Logging out fails the run, which already teleports the player home, and then ACTIVE_RETURN
     * is written again because finishReturn removed it; onPlayerLoggedIn reads it on the next
     * login.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Session session = SESSIONS.get(player.m_20148_());
        if (session != null) {
            fail(player, session, "message.dealt_force_skills.hvk_asara_arena.failed");
            player.getPersistentData().m_128365_(ACTIVE_RETURN, session.returnPoint.save());
        }
    }

    /**
     * A saved ACTIVE_RETURN means the player left during a run; they are moved to that point, the
     * key is removed and a failure message is shown.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ReturnPoint point = loadActiveReturn(player);
        if (point == null) return;
        teleportToReturn(player, point);
        player.getPersistentData().m_128473_(ACTIVE_RETURN);
        player.m_5661_(Component.m_237115_(
                "message.dealt_force_skills.hvk_asara_arena.failed"), false);
    }

    /**
     * Only the persistent-data keys survive shutdown, which is what onPlayerLoggedIn relies on.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SESSIONS.clear();
        PENDING_BUILDS.clear();
        PENDING_RETURNS.clear();
    }

    /**
     * Works on the oldest queued job only, once per server tick.
     */
    private static void tickPendingBuilds(MinecraftServer server) {
        if (PENDING_BUILDS.isEmpty()) return;
        BuildJob job = PENDING_BUILDS.values().iterator().next();
        // An offline requester turns the job into cleanup, or cancels it when nothing was built,
        // before it ticks, so partly built arena blocks are still erased.
        ServerPlayer player = server.m_6846_().m_11259_(job.playerId);
        if (player == null) job.cancel();
        try {
            // tick returns true when the job is done, aborted or finished cleaning up; only then
            // is it dequeued.
            if (job.tick(server, player)) {
                PENDING_BUILDS.remove(job.playerId);
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Failed to build HVK Asara arena structure {} for {}",
                    job.structureId, player == null ? job.playerId : player.m_36316_().getName(), exception);
            job.rollbackPlayer(server, player);
            if (player != null) {
                player.m_5661_(Component.m_237110_(
                                "message.dealt_force_skills.hvk_asara_arena.place_failed",
                                job.structureId.toString()), false);
            }
            if (!job.beginFailureCleanup()) {
                PENDING_BUILDS.remove(job.playerId);
            }
        }
    }

    /**
     * Runs once per entity and session: an entity already carrying this session's id is skipped,
     * so the per-tick scan does not re-equip or re-heal it.
     */
    private static void markAndApplyMob(LivingEntity entity, Session session) {
        CompoundTag data = entity.getPersistentData();
        if (data.m_128403_(MOB_SESSION)
                && data.m_128342_(MOB_SESSION).equals(session.id)) {
            return;
        }
        data.m_128362_(MOB_SESSION, session.id);
        // Only hostiles tagged by spawnEndAt, inclusive, join challengeHostiles, so later arrivals
        // do not change eligibility.
        if (entity.m_9236_().m_46467_() <= session.spawnEndAt && isHostile(entity)) {
            session.challengeHostiles.add(entity.m_20148_());
        }
        Set<HvkAsaraArenaModifier> selected = session.modifiers;
        // Armor equips a full set by tier, lifts armor to at least 6 + 2 * tier and toughness to
        // at least 2 * tier, then multiplies total armor by 1 + 0.5 * tier; e.g. tier 2 gives
        // floors 10 and 4 and a final factor of 2.
        int armor = HvkAsaraArenaModifier.tier(selected, "armor");
        if (armor > 0) {
            equipArmor(entity, armor);
            applyAttributeFloorModifier(entity.m_21051_(Attributes.f_22284_), ARMOR_FLOOR_UUID,
                    "hvk_asara_armor_floor", 6.0 + armor * 2.0);
            applyAttributeFloorModifier(entity.m_21051_(Attributes.f_22285_), TOUGHNESS_FLOOR_UUID,
                    "hvk_asara_toughness_floor", armor * 2.0);
            applyAttributeModifier(entity.m_21051_(Attributes.f_22284_), ARMOR_EFFECT_UUID,
                    "hvk_asara_armor_effect", armor * 0.5);
        }
        // Blade swaps the main hand for a tiered weapon only on mobs not holding a bow or
        // crossbow, but every mob gets reach multiplied by 1 + tier.
        int blade = HvkAsaraArenaModifier.tier(selected, "blade");
        if (blade > 0 && !isBowOrCrossbowUser(entity)) {
            entity.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(
                    blade == 1 ? Items.f_42386_ : blade == 2 ? Items.f_42391_ : Items.f_42396_));
        }
        if (blade > 0) {
            applyAttributeModifier(entity.m_21051_(ForgeMod.ENTITY_REACH.get()), BLADE_REACH_UUID,
                    "hvk_asara_blade_reach", blade);
        }
        // March multiplies movement speed by 1 + 0.25 * tier, e.g. 1.75 at tier 3.
        int march = HvkAsaraArenaModifier.tier(selected, "march");
        if (march > 0) {
            applyAttributeModifier(entity.m_21051_(Attributes.f_22279_), MARCH_SPEED_UUID,
                    "hvk_asara_march_speed", march * 0.25);
        }
        // Guard multiplies max health by 2, 3.5 or 7 through a MULTIPLY_TOTAL amount of multiplier
        // - 1, then heals the mob to the new maximum.
        int guard = HvkAsaraArenaModifier.tier(selected, "guard");
        if (guard > 0) {
            double multiplier = guard == 1 ? 2.0 : guard == 2 ? 3.5 : 7.0;
            applyAttributeModifier(entity.m_21051_(Attributes.f_22276_), GUARD_HEALTH_UUID,
                    "hvk_asara_guard_health", multiplier - 1.0);
            entity.m_21153_(entity.m_21233_());
        }
        // Trained adds 25% to health, attack damage and speed, then heals to full again.
        if (selected.contains(HvkAsaraArenaModifier.TRAINED)) {
            applyAttributeModifier(entity.m_21051_(Attributes.f_22276_), TRAINED_HEALTH_UUID,
                    "hvk_asara_trained_health", 0.25);
            applyAttributeModifier(entity.m_21051_(Attributes.f_22281_), TRAINED_DAMAGE_UUID,
                    "hvk_asara_trained_damage", 0.25);
            applyAttributeModifier(entity.m_21051_(Attributes.f_22279_), TRAINED_SPEED_UUID,
                    "hvk_asara_trained_speed", 0.25);
            entity.m_21153_(entity.m_21233_());
        }
        // Invisible gives an effect lasting Integer.MAX_VALUE ticks, without particles or icon.
        if (selected.contains(HvkAsaraArenaModifier.INVISIBLE)) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19609_, Integer.MAX_VALUE,
                    0, false, false, false));
        }
        // Magic adds 1, 4 or 7 random enchantments to each equipped item with a level cap of 1, 3
        // or 5, or a fixed level 6 when fully armed is also selected.
        int magic = HvkAsaraArenaModifier.tier(selected, "magic");
        if (magic > 0) {
            enchantEquipment(entity,
                    magic == 1 ? 1 : magic == 2 ? 4 : 7,
                    selected.contains(HvkAsaraArenaModifier.FULLY_ARMED) ? 6
                            : magic == 1 ? 1 : magic == 2 ? 3 : 5);
        }
    }

    /**
     * Scales damage dealt by attacker. The session player, and anyone outside an arena, get
     * playerOutgoingMultiplier; arena mobs stack strong bow, weapon forging, trained and quick
     * strike by multiplication.
     */
    public static float outgoingDamageMultiplier(LivingEntity attacker,
            LivingEntity target, DamageSource source) {
        Session session = sessionAt(attacker);
        if (session == null || attacker.m_20148_().equals(session.playerId)) {
            return playerOutgoingMultiplier(attacker, target, session);
        }
        float multiplier = 1.0F;
        int strongBow = HvkAsaraArenaModifier.tier(session.modifiers, "strong_bow");
        // Strong bow scales ranged damage of bow or crossbow mobs by 1 + 0.5 * tier, e.g. 2.5 at
        // tier 3.
        if (strongBow > 0 && isBowOrCrossbowUser(attacker) && !isMeleeDamage(source)) {
            multiplier *= 1.0F + strongBow * 0.5F;
        }
        if (session.modifiers.contains(HvkAsaraArenaModifier.WEAPON_FORGING)) multiplier *= 3.25F;
        if (session.modifiers.contains(HvkAsaraArenaModifier.TRAINED)) multiplier *= 1.25F;
        CompoundTag data = attacker.getPersistentData();
        // Quick strike boosts a mob's first attack only, flagged on the mob; with weapon forging
        // that hit becomes 3.25 * 5.5 = 17.875 times stronger.
        if (session.modifiers.contains(HvkAsaraArenaModifier.QUICK_STRIKE)
                && !data.m_128471_(QUICK_STRIKE_USED)) {
            data.m_128379_(QUICK_STRIKE_USED, true);
            multiplier *= 5.5F;
        }
        // Fully armed returns the larger of the multiplier and minimum / base attack damage, so a
        // hit reaches at least a quarter of the target's max health, e.g. a 20-health target and 2
        // attack damage need 5 / 2 = 2.5. Base damage is at least 0.001 and is 1.0 when the
        // attribute is absent.
        if (session.modifiers.contains(HvkAsaraArenaModifier.FULLY_ARMED) && target != null) {
            float minimum = target.m_21233_() * 0.25F;
            AttributeInstance attackDamage = attacker.m_21051_(Attributes.f_22281_);
            float baseDamage = attackDamage == null ? 1.0F
                    : (float) attackDamage.m_22135_();
            return Math.max(multiplier, minimum / Math.max(0.001F, baseDamage));
        }
        return multiplier;
    }

    /**
     * Blunt weapons cuts the session player's damage to 75%, 50% or 25%; anyone else gets 1.
     */
    private static float playerOutgoingMultiplier(LivingEntity attacker,
            LivingEntity target, Session session) {
        if (session == null || !attacker.m_20148_().equals(session.playerId)) return 1.0F;
        int tier = HvkAsaraArenaModifier.tier(session.modifiers, "blunt_weapons");
        return tier == 1 ? 0.75F : tier == 2 ? 0.50F : tier == 3 ? 0.25F : 1.0F;
    }

    /**
     * Hard caps on damage the session player deals: under hidden extreme any non-melee damage
     * becomes 0, and under final line a hit deals at most 10% of the target's max health, e.g. 4
     * on a 40-health mob.
     */
    public static float capPlayerDamage(LivingEntity attacker, LivingEntity target,
            DamageSource source, float amount) {
        Session session = sessionAt(attacker);
        if (session == null || !attacker.m_20148_().equals(session.playerId)) return amount;
        if (session.modifiers.contains(HvkAsaraArenaModifier.HIDDEN_EXTREME)
                && !isMeleeDamage(source)) return 0.0F;
        if (session.modifiers.contains(HvkAsaraArenaModifier.FINAL_LINE) && target != null) {
            return Math.min(amount, target.m_21233_() * 0.10F);
        }
        return amount;
    }

    /**
     * System failure tiers scale cooldowns by 1.3, 1.6 or 2.5 and final line by a further 1.5,
     * e.g. tier 2 with final line gives 2.4. Only live sessions count, not queued builds.
     */
    public static double cooldownMultiplier(Player player) {
        Session session = player == null ? null : SESSIONS.get(player.m_20148_());
        if (session == null) return 1.0;
        int tier = HvkAsaraArenaModifier.tier(session.modifiers, "system_failure");
        double multiplier = tier == 1 ? 1.3 : tier == 2 ? 1.6 : tier == 3 ? 2.5 : 1.0;
        if (session.modifiers.contains(HvkAsaraArenaModifier.FINAL_LINE)) multiplier *= 1.5;
        return multiplier;
    }

    /**
     * Reapplied every tick, so the effects given here use 40-tick durations that lapse soon after
     * the run ends.
     */
    private static void applyPlayerModifiers(ServerPlayer player, Session session, long now) {
        Set<HvkAsaraArenaModifier> selected = session.modifiers;
        // Heart failure caps health at the max-health attribute's base value minus 25% per tier,
        // e.g. 20 at tier 2 gives 10; final line caps it at 1. Health is only lowered, and never
        // below 1.
        int heart = HvkAsaraArenaModifier.tier(selected, "heart_failure");
        float maxHealth = selected.contains(HvkAsaraArenaModifier.FINAL_LINE) ? 1.0F
                : player.m_21051_(Attributes.f_22276_) == null ? player.m_21233_()
                : (float) player.m_21051_(Attributes.f_22276_).m_22115_() * (1.0F - heart * 0.25F);
        if (player.m_21223_() > maxHealth) player.m_21153_(Math.max(1.0F, maxHealth));
        // Exhausted stops sprinting each tick and clamps upward motion to 0 while airborne, so
        // jumps cannot rise.
        if (selected.contains(HvkAsaraArenaModifier.EXHAUSTED)) {
            player.m_6858_(false);
            if (player.m_20184_().f_82480_ > 0.0 && !player.m_20096_()) {
                player.m_20334_(player.m_20184_().f_82479_, Math.min(0.0,
                        player.m_20184_().f_82480_), player.m_20184_().f_82481_);
            }
        }
        if (selected.contains(HvkAsaraArenaModifier.DARKNESS)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, false));
        }
        if (selected.contains(HvkAsaraArenaModifier.MAGNETIC_DISORDER)) {
            player.m_7292_(new MobEffectInstance(ModEffects.RAPTOR_ELECTROMAGNETIC_INTERFERENCE.get(),
                    40, 0, false, false, true));
        }
        // Frozen world adds 4 cold when the player moved more than 0.05 blocks since last tick
        // (squared distance 0.0025), at most once per 20 ticks; the last position is stored every
        // tick either way.
        if (selected.contains(HvkAsaraArenaModifier.FROZEN_WORLD)) {
            double moved = player.m_20275_(session.lastX, session.lastY, session.lastZ);
            if (moved > 0.0025 && now >= session.nextMovementColdAt) {
                NTwoStateManager.addAmbientCold(player, 4);
                session.nextMovementColdAt = now + 20L;
            }
            session.lastX = player.m_20185_();
            session.lastY = player.m_20186_();
            session.lastZ = player.m_20189_();
        }
        // Stamina failure drains all local stamina whenever ParcoolStaminaBridge reports an active
        // action.
        if (selected.contains(HvkAsaraArenaModifier.STAMINA_FAILURE)
                && ParcoolStaminaBridge.isParcoolActionActive(player)) {
            int stamina = ParcoolStaminaBridge.currentValue(player);
            if (stamina > 0) {
                ParcoolStaminaBridge.consumeLocal(player, stamina);
            }
        }
        // Diseased forces every InjuryManager injury type on the player each tick.
        if (selected.contains(HvkAsaraArenaModifier.DISEASED)) {
            for (InjuryManager.Type type : InjuryManager.Type.values()) {
                InjuryManager.applyForced(player, type);
            }
        }
    }

    /**
     * Gives the player all arena loot: first each live item entity in the session box, then the
     * contents of each container whose block center lies in the structure bounds grown by 8.
     */
    private static void collectLoot(ServerLevel level, ServerPlayer player, Session session) {
        for (ItemEntity item : level.m_6443_(ItemEntity.class, bounds(session),
                Entity::m_6084_)) {
            give(player, item.m_32055_().m_41777_());
            item.m_146870_();
        }
        AABB lootBounds = session.structureBounds.m_82400_(TERRAIN_MARGIN);
        int minChunkX = SectionPos.m_123171_((int) Math.floor(lootBounds.f_82288_));
        int maxChunkX = SectionPos.m_123171_((int) Math.floor(lootBounds.f_82291_));
        int minChunkZ = SectionPos.m_123171_((int) Math.floor(lootBounds.f_82290_));
        int maxChunkZ = SectionPos.m_123171_((int) Math.floor(lootBounds.f_82293_));
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                for (BlockEntity blockEntity : level.m_6325_(chunkX, chunkZ)
                        .m_62954_().values()) {
                    // A container with a pending loot table is unpacked for this player before its
                    // slots are read, so its generated items are handed over.
                    if (lootBounds.m_82390_(blockEntity.m_58899_().m_252807_())
                            && blockEntity instanceof Container container) {
                        if (blockEntity instanceof RandomizableContainerBlockEntity lootable) {
                            lootable.m_59640_(player);
                        }
                        // Each non-empty slot is taken out and given to the player; the block
                        // entity is then marked changed so the emptied inventory is saved.
                        for (int slot = 0; slot < container.m_6643_(); slot++) {
                            ItemStack stack = container.m_8016_(slot);
                            if (!stack.m_41619_()) give(player, stack);
                        }
                        blockEntity.m_6596_();
                    }
                }
            }
        }
    }

    /**
     * Success path: collects loot, schedules the return 1200 ticks later, and reports a scored
     * challenge win with a sound, or an exploration result.
     */
    private static void complete(ServerLevel level, ServerPlayer player, Session session, long now) {
        collectLoot(level, player, session);
        session.successReturnAt = now + SUCCESS_PACK_TICKS;
        if (session.challengeEligible) {
            player.m_5661_(Component.m_237110_(
                    "message.dealt_force_skills.hvk_asara_arena.success", session.score), false);
            level.m_5594_(null, player.m_20183_(), ModSounds.HVK_ASARA_ARENA_SUCCESS.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            // The blessing item goes only to a challenge win with a score of exactly 830 and at
            // least 50 distinct hostile kills.
            if (session.score == 830 && session.hostileKills.size() >= 50) {
                give(player, new ItemStack(ModItems.HOOK_AUTHOR_BLESSING.get()));
                player.m_5661_(Component.m_237115_(
                        "message.dealt_force_skills.hook_author_blessing.obtained"), false);
            }
        } else {
            player.m_5661_(Component.m_237110_(
                    "message.dealt_force_skills.hvk_asara_arena.exploration_complete", session.score), false);
        }
    }

    /**
     * A stack that does not fit in the inventory is dropped at the player.
     */
    private static void give(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    /**
     * Failure path: clears harmful effects, shows the message and plays the failure sound, then
     * does the same teardown as success.
     */
    private static void fail(ServerPlayer player, Session session, String messageKey) {
        clearNegativeEffects(player);
        player.m_5661_(Component.m_237115_(messageKey), false);
        player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.HVK_ASARA_ARENA_FAILURE.get(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
        finishReturn(player, session);
    }

    /**
     * Shared teardown: the session is removed before teleporting, the client HUD is told the run
     * is over, the arena effect, harmful effects, injuries and cold are cleared, and ACTIVE_RETURN
     * is deleted.
     */
    private static void finishReturn(ServerPlayer player, Session session) {
        SESSIONS.remove(player.m_20148_());
        NetworkHandler.sendToPlayer(S2C_HvkAsaraArenaStatus.inactive(), player);
        player.m_21195_(MobEffects.f_19619_);
        clearNegativeEffects(player);
        InjuryManager.clearAll(player);
        NTwoStateManager.clearCold(player);
        teleportToReturn(player, session.returnPoint);
        player.getPersistentData().m_128473_(ACTIVE_RETURN);
    }

    /**
     * Falls back to the overworld when the saved dimension is not loaded.
     */
    private static void teleportToReturn(ServerPlayer player, ReturnPoint point) {
        ServerLevel returnLevel = player.f_8924_.m_129880_(point.dimension);
        if (returnLevel == null) returnLevel = player.f_8924_.m_129783_();
        player.m_8999_(returnLevel, point.x, point.y, point.z, point.yRot, point.xRot);
    }

    /**
     * Null when no return is pending or when ReturnPoint.load cannot parse the dimension id.
     */
    private static ReturnPoint loadActiveReturn(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(ACTIVE_RETURN)) return null;
        return ReturnPoint.load(data.m_128469_(ACTIVE_RETURN));
    }

    /**
     * Harmful effects are gathered into a list first and removed afterwards, so the active-effect
     * collection is not changed while it is streamed.
     */
    private static void clearNegativeEffects(LivingEntity entity) {
        List<MobEffect> remove = entity.m_21220_().stream().map(MobEffectInstance::m_19544_)
                .filter(effect -> effect.m_19483_() == MobEffectCategory.HARMFUL).toList();
        remove.forEach(entity::m_21195_);
    }

    /**
     * Returns the session whose box holds the entity in the same arena dimension, with a quick
     * exit outside the arena dimensions; the scan is linear in the number of live runs.
     */
    private static Session sessionAt(Entity entity) {
        if (entity == null || !isArenaDimension(entity.m_9236_().m_46472_())) return null;
        for (Session session : SESSIONS.values()) {
            if (session.arenaDimension.equals(entity.m_9236_().m_46472_())
                    && inside(session, entity)) return session;
        }
        return null;
    }

    /**
     * Uses the entity's position point, so an entity straddling the edge counts by where that
     * point lies.
     */
    private static boolean inside(Session session, Entity entity) {
        return bounds(session).m_82390_(entity.m_20182_());
    }

    private static AABB bounds(Session session) {
        return session.bounds;
    }

    /**
     * Hostile means an Enemy, or any mob currently targeting a server player, such as an angered
     * neutral mob.
     */
    private static boolean isHostile(LivingEntity entity) {
        return entity instanceof Enemy
                || entity instanceof Mob mob && mob.m_5448_() instanceof ServerPlayer;
    }

    /**
     * Marked challenge hostiles still count after they stop targeting anyone.
     */
    private static boolean isSessionHostile(LivingEntity entity, Session session) {
        return session.challengeHostiles.contains(entity.m_20148_()) || isHostile(entity);
    }

    /**
     * Sends the hostile count at most every 10 ticks, with block positions only while fewer than 8
     * remain, so the HUD can point at the last few.
     */
    private static void syncArenaStatus(ServerPlayer player, Session session,
            List<LivingEntity> activeHostiles, long now) {
        if (now < session.nextHudSyncAt) return;
        session.nextHudSyncAt = now + HUD_SYNC_INTERVAL_TICKS;
        List<BlockPos> positions = activeHostiles.size() < 8
                ? activeHostiles.stream().map(Entity::m_20183_).toList() : List.of();
        NetworkHandler.sendToPlayer(new S2C_HvkAsaraArenaStatus(activeHostiles.size(), positions), player);
    }

    /**
     * Reflection field accepts projectile damage, damage caused by a living entity, or a damage
     * type whose lower-cased name contains bullet, gun, projectile or mob; other sources are
     * blocked.
     */
    private static boolean isAllowedReflectionDamage(DamageSource source) {
        String path = source.m_269415_().f_268677_().toLowerCase(Locale.ROOT);
        return source.m_7640_() instanceof Projectile || source.m_7639_() instanceof LivingEntity
                || path.contains("bullet") || path.contains("gun")
                || path.contains("projectile") || path.contains("mob");
    }

    /**
     * Melee means the causing entity is also the direct entity, so projectiles never count; a null
     * source is not melee.
     */
    private static boolean isMeleeDamage(DamageSource source) {
        return source != null && source.m_7639_() instanceof LivingEntity attacker
                && source.m_7640_() == attacker;
    }

    /**
     * Checks both hands.
     */
    private static boolean isBowOrCrossbowUser(LivingEntity entity) {
        return isBowOrCrossbow(entity.m_21205_()) || isBowOrCrossbow(entity.m_21206_());
    }

    private static boolean isBowOrCrossbow(ItemStack stack) {
        return stack.m_41720_() instanceof BowItem || stack.m_41720_() instanceof CrossbowItem;
    }

    /**
     * True when any armor slot holds an ArmorItem.
     */
    private static boolean hasEquippedArmor(LivingEntity entity) {
        for (ItemStack stack : entity.m_6168_()) {
            if (stack.m_41720_() instanceof ArmorItem) return true;
        }
        return false;
    }

    /**
     * Tier 1 and 2 pick their own set for all four armor slots; any other tier uses the third set.
     */
    private static void equipArmor(LivingEntity entity, int tier) {
        entity.m_8061_(EquipmentSlot.HEAD, new ItemStack(tier == 1 ? Items.f_42468_
                : tier == 2 ? Items.f_42472_ : Items.f_42480_));
        entity.m_8061_(EquipmentSlot.CHEST, new ItemStack(tier == 1 ? Items.f_42469_
                : tier == 2 ? Items.f_42473_ : Items.f_42481_));
        entity.m_8061_(EquipmentSlot.LEGS, new ItemStack(tier == 1 ? Items.f_42470_
                : tier == 2 ? Items.f_42474_ : Items.f_42482_));
        entity.m_8061_(EquipmentSlot.FEET, new ItemStack(tier == 1 ? Items.f_42471_
                : tier == 2 ? Items.f_42475_ : Items.f_42483_));
    }

    /**
     * Removes a modifier with the same id first, so repeated calls leave one modifier with the
     * latest amount; MULTIPLY_TOTAL scales the final value by 1 + amount.
     */
    private static void applyAttributeModifier(AttributeInstance attribute, UUID id,
            String name, double amount) {
        if (attribute == null) return;
        if (attribute.m_22111_(id) != null) attribute.m_22120_(id);
        attribute.m_22125_(new AttributeModifier(id, name, amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /**
     * Adds only the flat amount needed to reach floor, measured after removing the old modifier,
     * e.g. armor 4 with floor 10 adds 6; a value already above the floor adds nothing, and a
     * non-finite floor is ignored.
     */
    private static void applyAttributeFloorModifier(AttributeInstance attribute,
            UUID id, String name, double floor) {
        if (attribute == null || !Double.isFinite(floor)) return;
        if (attribute.m_22111_(id) != null) {
            attribute.m_22120_(id);
        }
        double amount = Math.max(0.0, floor - attribute.m_22135_());
        if (amount > 0.0) {
            attribute.m_22125_(new AttributeModifier(id, name, amount,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * For each non-empty slot, draws up to count distinct enchantments that can apply to the item,
     * without replacement, and merges them over the existing ones. Levels are random in
     * 1..maxLevel, except maxLevel 6 forces level 6.
     */
    private static void enchantEquipment(LivingEntity entity, int count, int maxLevel) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack.m_41619_()) continue;
            List<Enchantment> candidates = BuiltInRegistries.f_256876_.m_123024_()
                    .filter(candidate -> candidate.m_6081_(stack))
                    .collect(Collectors.toCollection(ArrayList::new));
            Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(stack));
            for (int index = 0; index < count && !candidates.isEmpty(); index++) {
                Enchantment enchantment = candidates.remove(
                        entity.m_217043_().m_188503_(candidates.size()));
                int level = maxLevel == 6 ? 6 : 1 + entity.m_217043_()
                        .m_188503_(Math.max(1, maxLevel));
                enchantments.put(enchantment, level);
            }
            EnchantmentHelper.m_44865_(enchantments, stack);
        }
    }

    /**
     * Sets attacker as the target of each living mob within radius blocks of center's bounding
     * box, center included.
     */
    private static void forceTarget(LivingEntity center, LivingEntity attacker, double radius) {
        for (Mob mob : center.m_9236_().m_6443_(Mob.class,
                center.m_20191_().m_82400_(radius), LivingEntity::m_6084_)) {
            mob.m_6710_(attacker);
        }
    }

    /**
     * Tries up to 12 random spots within 7 blocks of the target on X and Z at the target's feet
     * height; the first successful random teleport ends the loop, and the entity stays put if all
     * fail.
     */
    private static void teleportNear(LivingEntity entity, LivingEntity target) {
        for (int i = 0; i < 12; i++) {
            double x = target.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * 14.0;
            double z = target.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * 14.0;
            double y = target.m_20186_();
            if (entity.m_20984_(x, y, z, true)) return;
        }
    }

    /**
     * Clones a mob from its saved data count times, each copy 0.6 blocks further along X and Z,
     * with a fresh UUID. The session tag makes markAndApplyMob skip the copy, which keeps the
     * attributes carried over in the saved data, and the support flag stops it spawning copies.
     */
    private static void spawnCopies(Mob source, Session session, int count) {
        for (int i = 0; i < count; i++) {
            Entity created = source.m_6095_().m_20615_(source.m_9236_());
            if (!(created instanceof Mob copy)) continue;
            copy.m_20258_(source.m_20240_(new CompoundTag()));
            copy.m_7678_(source.m_20185_() + (i + 1) * 0.6, source.m_20186_(),
                    source.m_20189_() + (i + 1) * 0.6, source.m_146908_(), source.m_146909_());
            copy.m_20084_(UUID.randomUUID());
            copy.getPersistentData().m_128362_(MOB_SESSION, session.id);
            copy.getPersistentData().m_128379_(SUPPORT_TRIGGERED, true);
            source.m_9236_().m_7967_(copy);
        }
    }

    /**
     * One extra drop copy per 100 points, plus one per 50 points above 550; e.g. 300 gives 3 and
     * 700 gives 7 + 3 = 10.
     */
    private static int lootCopies(int score) {
        int copies = score / 100;
        if (score > 550) copies += (score - 550) / 50;
        return Math.max(0, copies);
    }

    /**
     * Run length: 900, 600 or 420 seconds for race-time tiers 1 to 3, else 1800, times 20 ticks;
     * e.g. tier 2 gives 12,000 ticks.
     */
    private static int challengeTicks(long mask) {
        int tier = HvkAsaraArenaModifier.tier(HvkAsaraArenaModifier.fromMask(mask), "race_time");
        return (tier == 1 ? 900 : tier == 2 ? 600 : tier == 3 ? 420 : 1800) * 20;
    }

    /**
     * Builds a level key in this mod's namespace.
     */
    private static ResourceKey<Level> arenaKey(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_,
                ResourceLocation.m_135820_("dealt_force_skills:" + path));
    }

    private static boolean isArenaDimension(ResourceKey<Level> dimension) {
        return OVERWORLD_ARENA.equals(dimension) || NETHER_ARENA.equals(dimension)
                || END_ARENA.equals(dimension);
    }

    /**
     * The nether, a dimension whose type reports the flag checked here, or nether effects map to
     * the nether arena; the end or end effects map to the end arena; any other source maps to the
     * overworld arena.
     */
    private static ResourceKey<Level> arenaDimensionFor(ServerLevel source) {
        ResourceLocation effects = source.m_6042_().f_63837_();
        if (Level.f_46429_.equals(source.m_46472_()) || source.m_6042_().m_63960_()
                || NETHER_EFFECTS.equals(effects)) {
            return NETHER_ARENA;
        }
        if (Level.f_46430_.equals(source.m_46472_()) || END_EFFECTS.equals(effects)) {
            return END_ARENA;
        }
        return OVERWORLD_ARENA;
    }

    /**
     * Reuses the stored cell while no other player's session is too close; otherwise derives a
     * cell from the UUID and steps along X.
     */
    private static BlockPos instanceOrigin(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(INSTANCE_X) && data.m_128441_(INSTANCE_Z)) {
            BlockPos stored = new BlockPos(data.m_128451_(INSTANCE_X), INSTANCE_Y,
                    data.m_128451_(INSTANCE_Z));
            if (!instanceOccupied(stored, player.m_20148_())) return stored;
        }
        // Derive a grid cell from the player UUID, then step along X until a free cell is found.
        UUID playerId = player.m_20148_();
        // Mixes both UUID halves into grid indices in -12,000..12,000 on each axis, then scales by
        // 1152; e.g. grid X 3 gives block X 3456.
        long mixed = playerId.getMostSignificantBits()
                ^ Long.rotateLeft(playerId.getLeastSignificantBits(), 21);
        int gridX = (int) Math.floorMod(mixed, 24001L) - 12_000;
        int gridZ = (int) Math.floorMod(Long.rotateLeft(mixed, 29), 24001L) - 12_000;
        int baseX = gridX * INSTANCE_SPACING;
        int baseZ = gridZ * INSTANCE_SPACING;
        // Tries SESSIONS.size() + 1 cells stepping 1152 blocks along X, stores the first free one
        // so later runs start there, and throws when all are taken.
        for (int probe = 0; probe <= SESSIONS.size(); probe++) {
            BlockPos candidate = new BlockPos(baseX + probe * INSTANCE_SPACING,
                    INSTANCE_Y, baseZ);
            if (!instanceOccupied(candidate, playerId)) {
                data.m_128405_(INSTANCE_X, candidate.m_123341_());
                data.m_128405_(INSTANCE_Z, candidate.m_123343_());
                return candidate;
            }
        }
        throw new IllegalStateException("Unable to allocate an isolated HVK Asara arena instance");
    }

    /**
     * A cell is taken when another player's session origin lies within 1088 blocks on both axes;
     * the player's own session never blocks them.
     */
    private static boolean instanceOccupied(BlockPos candidate, UUID playerId) {
        return SESSIONS.values().stream().anyMatch(session -> !session.playerId.equals(playerId)
                && Math.abs(session.origin.m_123341_() - candidate.m_123341_()) < 1088
                && Math.abs(session.origin.m_123343_() - candidate.m_123343_()) < 1088);
    }

    /**
     * Search order is overworld, nether and end first, then every other loaded level except the
     * gambler arena and the three arena dimensions, with no duplicates.
     */
    private static List<ServerLevel> sourceLevels(MinecraftServer server) {
        List<ServerLevel> result = new ArrayList<>();
        Set<ResourceKey<Level>> seen = new HashSet<>();
        ServerLevel[] preferred = {server.m_129783_(), server.m_129880_(Level.f_46429_),
                server.m_129880_(Level.f_46430_)};
        for (ServerLevel level : preferred) {
            if (level != null && seen.add(level.m_46472_())) {
                result.add(level);
            }
        }
        for (ServerLevel level : server.m_129785_()) {
            if (!GamblerArenaManager.ARENA_LEVEL.equals(level.m_46472_())
                    && !isArenaDimension(level.m_46472_())
                    && seen.add(level.m_46472_())) {
                result.add(level);
            }
        }
        return result;
    }

    /**
     * True when the source's biome source can produce any biome the structure allows.
     */
    private static boolean supportsStructure(ServerLevel level, Structure structure) {
        return level.m_7726_().m_8481_().m_62218_().m_207840_()
                .stream().anyMatch(structure.m_226559_()::m_203333_);
    }

    // Maps a probe index to a chunk on square rings spiralling outward from the center.
    private static ChunkPos previewProbeChunk(ChunkPos center, long probe) {
        // Ring r holds probes (2r - 1)^2 through (2r + 1)^2 - 1, walked as four sides of 2r cells
        // each. E.g. probe 1 gives radius ceil((sqrt 2 - 1) / 2) = 1, ringStart 1, offset 0, so (x
        // - 1, z - 1); probe 9 opens ring 2 at (x - 2, z - 2).
        if (probe == 0L) return center;
        int radius = (int) Math.ceil((Math.sqrt(probe + 1.0) - 1.0) * 0.5);
        long ringStart = (long) (radius * 2 - 1) * (radius * 2 - 1);
        int offset = (int) (probe - ringStart);
        int side = radius * 2;
        if (offset < side) {
            return new ChunkPos(center.f_45578_ - radius + offset, center.f_45579_ - radius);
        }
        if (offset < side * 2) {
            return new ChunkPos(center.f_45578_ + radius, center.f_45579_ - radius + (offset - side));
        }
        if (offset < side * 3) {
            return new ChunkPos(center.f_45578_ + radius - (offset - side * 2), center.f_45579_ + radius);
        }
        return new ChunkPos(center.f_45578_ - radius, center.f_45579_ + radius - (offset - side * 3));
    }

    /**
     * Spiral fallback size: (2 * 2048 + 1)^2 = 16,785,409 chunks, though a source is also
     * abandoned after 8192 generation attempts.
     */
    private static long previewChunkCount() {
        long diameter = STRUCTURE_PREVIEW_RADIUS_CHUNKS * 2L + 1L;
        return diameter * diameter;
    }

    /**
     * Random-spread and concentric-ring placements can name their candidate chunks directly; other
     * placements fall back to the spiral scan.
     */
    private static boolean usesKnownPlacement(List<StructurePlacement> placements) {
        return placements.stream().anyMatch(placement -> placement instanceof RandomSpreadStructurePlacement
                || placement instanceof ConcentricRingsStructurePlacement);
    }

    /**
     * Builds an ordered, duplicate-free list of possible start chunks within the preview radius,
     * capped at 8192 across all placements.
     */
    private static List<ChunkPos> placementCandidates(ServerLevel source,
            List<StructurePlacement> placements, ChunkPos center) {
        ChunkGeneratorStructureState state = source.m_7726_().m_255415_();
        LinkedHashSet<ChunkPos> candidates = new LinkedHashSet<>();
        for (StructurePlacement placement : placements) {
            // Precomputed ring positions within the radius are added nearest first.
            if (placement instanceof ConcentricRingsStructurePlacement rings) {
                List<ChunkPos> positions = state.m_255182_(rings);
                if (positions == null) continue;
                positions.stream()
                        .filter(pos -> withinPreviewRadius(center, pos))
                        .sorted(Comparator.comparingLong(pos -> chunkDistanceSqr(center, pos)))
                        .limit(STRUCTURE_PREVIEW_PROBES)
                        .forEach(candidates::add);
            } else if (placement instanceof RandomSpreadStructurePlacement randomSpread) {
                // Random spread yields one potential start per region of spacing chunks, so square
                // rings of regions are walked outward; e.g. spacing 32 gives (2048 + 31) / 32 + 1
                // = 65 rings.
                int spacing = Math.max(1, randomSpread.m_205003_());
                int maxRing = (STRUCTURE_PREVIEW_RADIUS_CHUNKS + spacing - 1) / spacing + 1;
                for (int ring = 0; ring <= maxRing && candidates.size() < STRUCTURE_PREVIEW_PROBES; ring++) {
                    for (int dx = -ring; dx <= ring && candidates.size() < STRUCTURE_PREVIEW_PROBES; dx++) {
                        for (int dz = -ring;
                             dz <= ring && candidates.size() < STRUCTURE_PREVIEW_PROBES;
                             dz++) {
                            // Only the outer edge of each ring is visited, so each region is asked
                            // once.
                            if (Math.abs(dx) != ring && Math.abs(dz) != ring) continue;
                            // Asks the placement for this region's potential start chunk using the
                            // generator state's seed.
                            ChunkPos candidate = randomSpread.m_227008_(state.m_254887_(),
                                    center.f_45578_ + spacing * dx, center.f_45579_ + spacing * dz);
                            if (withinPreviewRadius(center, candidate)) {
                                candidates.add(candidate);
                            }
                        }
                    }
                }
            }
            // Later placements are skipped once the cap is reached.
            if (candidates.size() >= STRUCTURE_PREVIEW_PROBES) break;
        }
        return List.copyOf(candidates);
    }

    private static boolean withinPreviewRadius(ChunkPos center, ChunkPos candidate) {
        return Math.abs(candidate.f_45578_ - center.f_45578_) <= STRUCTURE_PREVIEW_RADIUS_CHUNKS
                && Math.abs(candidate.f_45579_ - center.f_45579_) <= STRUCTURE_PREVIEW_RADIUS_CHUNKS;
    }

    private static long chunkDistanceSqr(ChunkPos first, ChunkPos second) {
        long dx = (long) first.f_45578_ - second.f_45578_;
        long dz = (long) first.f_45579_ - second.f_45579_;
        return dx * dx + dz * dz;
    }

    /**
     * Runs the structure's generation at chunkPos in the source level with reference count 0,
     * limited to the structure's allowed biomes; the result is an invalid start when nothing fits
     * there.
     */
    private static StructureStart generateStructureAt(ServerLevel source,
            Structure structure, ChunkPos chunkPos) {
        ServerChunkCache chunkSource = source.m_7726_();
        return structure.m_226596_(source.m_9598_(), chunkSource.m_8481_(),
                chunkSource.m_8481_().m_62218_(), chunkSource.m_214994_(), source.m_215082_(),
                source.m_7328_(), chunkPos, 0, source, structure.m_226559_()::m_203333_);
    }

    /**
     * The original box is copied before relocation because relocateStructure moves the pieces in
     * place.
     */
    private static StructurePreview relocatePreview(StructureStart start, Structure structure,
            ServerLevel source, ChunkPos targetChunk) {
        BoundingBox sourceBox = copyBox(start.m_73601_());
        StructureStart relocated = relocateStructure(start, structure, targetChunk);
        return new StructurePreview(relocated, source, sourceBox, arenaDimensionFor(source));
    }

    private static BoundingBox copyBox(BoundingBox box) {
        return new BoundingBox(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_(), box.m_162400_(), box.m_162401_());
    }

    /**
     * Moves every piece by whole chunks so the start lands on targetChunk and wraps the same
     * pieces in a new start there; e.g. chunk 100 to chunk 3 moves them (3 - 100) * 16 = -1552
     * blocks on X.
     */
    private static StructureStart relocateStructure(StructureStart start,
            Structure structure, ChunkPos targetChunk) {
        ChunkPos sourceChunk = start.m_163625_();
        int offsetX = (targetChunk.f_45578_ - sourceChunk.f_45578_) * 16;
        int offsetZ = (targetChunk.f_45579_ - sourceChunk.f_45579_) * 16;
        if (offsetX != 0 || offsetZ != 0) {
            for (StructurePiece piece : start.m_73602_()) {
                piece.m_6324_(offsetX, 0, offsetZ);
            }
        }
        return new StructureStart(structure, targetChunk, start.m_73608_(),
                new PiecesContainer(List.copyOf(start.m_73602_())));
    }

    /**
     * Moves the pieces so the lowest block sits at Y 80, or lower when the structure would pass
     * the top, always 4 blocks inside the build limits. E.g. limits -64 and 320 allow -60..316, so
     * a 300-block structure gets min(80, 316 - 300 + 1) = 17.
     */
    private static boolean moveStructureToArenaHeight(ServerLevel level, StructureStart start) {
        if (start.m_73602_().isEmpty()) return false;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (StructurePiece piece : start.m_73602_()) {
            minY = Math.min(minY, piece.m_73547_().m_162396_());
            maxY = Math.max(maxY, piece.m_73547_().m_162400_());
        }
        int height = maxY - minY + 1;
        int lowest = level.m_141937_() + 4;
        int highest = level.m_151558_() - 4;
        // No pieces, or a structure taller than the allowed band, returns false and prepare
        // aborts.
        if (height <= 0 || height > highest - lowest + 1) return false;
        int targetMinY = Math.max(lowest, Math.min(INSTANCE_Y, highest - height + 1));
        int offsetY = targetMinY - minY;
        for (StructurePiece piece : start.m_73602_()) {
            piece.m_6324_(0, offsetY, 0);
        }
        return true;
    }

    /**
     * Block boxes are inclusive, so +1 turns the maximums into the exclusive faces of an AABB.
     */
    private static AABB structureBounds(BoundingBox box) {
        return new AABB(box.m_162395_(), box.m_162396_(), box.m_162398_(),
                box.m_162399_() + 1.0, box.m_162400_() + 1.0, box.m_162401_() + 1.0);
    }

    private static List<BoundingBox> pieceBounds(StructureStart start) {
        return start.m_73602_().stream().map(piece -> copyBox(piece.m_73547_())).toList();
    }

    /**
     * Four candidates lie 64 blocks out from each side of the structure at its floor height,
     * clamped into the level; the one nearest the origin that stays at least 8 blocks inside the
     * instance square wins, and null means none fits.
     */
    private static BlockPos arrivalPoint(ServerLevel level, BlockPos origin, AABB structureBounds) {
        int centerX = (int) Math.floor((structureBounds.f_82288_ + structureBounds.f_82291_) * 0.5);
        int centerZ = (int) Math.floor((structureBounds.f_82290_ + structureBounds.f_82293_) * 0.5);
        int y = (int) Math.floor(structureBounds.f_82289_);
        y = Math.max(level.m_141937_() + 2, Math.min(level.m_151558_() - 3, y));
        BlockPos[] candidates = {
                new BlockPos((int) Math.floor(structureBounds.f_82288_) - ARRIVAL_DISTANCE, y, centerZ),
                new BlockPos((int) Math.ceil(structureBounds.f_82291_) + ARRIVAL_DISTANCE, y, centerZ),
                new BlockPos(centerX, y, (int) Math.floor(structureBounds.f_82290_) - ARRIVAL_DISTANCE),
                new BlockPos(centerX, y, (int) Math.ceil(structureBounds.f_82293_) + ARRIVAL_DISTANCE)
        };
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (BlockPos candidate : candidates) {
            if (Math.abs(candidate.m_123341_() - origin.m_123341_()) > INSTANCE_RADIUS - TERRAIN_MARGIN
                    || Math.abs(candidate.m_123343_() - origin.m_123343_()) > INSTANCE_RADIUS - TERRAIN_MARGIN) {
                continue;
            }
            double distance = candidate.m_123331_(origin);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Yaw that faces the structure center from the arrival spot; yaw 0 faces +Z, hence atan2 minus
     * 90.
     */
    private static float lookYaw(BlockPos arrival, AABB structureBounds) {
        double dx = (structureBounds.f_82288_ + structureBounds.f_82291_) * 0.5 - arrival.m_123341_();
        double dz = (structureBounds.f_82290_ + structureBounds.f_82293_) * 0.5 - arrival.m_123343_();
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }

    /**
     * Rejects a footprint (structure plus margin plus pad) whose area times 25 exceeds 6,000,000,
     * i.e. more than 240,000 columns, or a reset box above 16,000,000 blocks.
     */
    private static boolean canPrepareTerrain(ServerLevel level, BoundingBox structureBox, BlockPos arrival) {
        int minX = Math.min(structureBox.m_162395_() - TERRAIN_MARGIN, arrival.m_123341_() - ARRIVAL_HALF_SIZE);
        int maxX = Math.max(structureBox.m_162399_() + TERRAIN_MARGIN, arrival.m_123341_() + ARRIVAL_HALF_SIZE);
        int minZ = Math.min(structureBox.m_162398_() - TERRAIN_MARGIN, arrival.m_123343_() - ARRIVAL_HALF_SIZE);
        int maxZ = Math.max(structureBox.m_162401_() + TERRAIN_MARGIN, arrival.m_123343_() + ARRIVAL_HALF_SIZE);
        long area = (long) (maxX - minX + 1) * (maxZ - minZ + 1);
        ResetBounds bounds = resetBounds(level, structureBox, arrival);
        return area > 0L && area * 25L <= MAX_TERRAIN_BLOCKS && bounds.volume() <= MAX_RESET_BLOCKS;
    }

    /**
     * The box cleared and refilled with terrain: horizontally the structure plus 8 and the arrival
     * pad, vertically from 12 below the floor up to the highest of the structure top, 12 above the
     * floor and 3 above the arrival, clamped to the level. E.g. floor 80 gives surfaceY 79 and
     * minY 67.
     */
    private static ResetBounds resetBounds(ServerLevel level, BoundingBox structureBox,
            BlockPos arrival) {
        int minX = Math.min(structureBox.m_162395_() - TERRAIN_MARGIN, arrival.m_123341_() - ARRIVAL_HALF_SIZE);
        int maxX = Math.max(structureBox.m_162399_() + TERRAIN_MARGIN, arrival.m_123341_() + ARRIVAL_HALF_SIZE);
        int minZ = Math.min(structureBox.m_162398_() - TERRAIN_MARGIN, arrival.m_123343_() - ARRIVAL_HALF_SIZE);
        int maxZ = Math.max(structureBox.m_162401_() + TERRAIN_MARGIN, arrival.m_123343_() + ARRIVAL_HALF_SIZE);
        int surfaceY = structureBox.m_162396_() - 1;
        int minY = Math.max(level.m_141937_(), surfaceY - TERRAIN_DEPTH);
        int maxY = Math.min(level.m_151558_() - 1,
                Math.max(structureBox.m_162400_(), Math.max(surfaceY + WATER_DEPTH, arrival.m_123342_() + 3)));
        return new ResetBounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Resolves the previous instance's arena dimension; an id that does not parse falls back to
     * the gambler arena key, and null is returned when the level is not loaded.
     */
    private static ServerLevel savedArenaLevel(MinecraftServer server, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("ArenaDimension"));
        ResourceKey<Level> key = id == null ? GamblerArenaManager.ARENA_LEVEL
                : ResourceKey.m_135785_(Registries.f_256858_, id);
        return server.m_129880_(key);
    }

    /**
     * Rebuilds the saved origin at Y 80, or uses fallback when either coordinate is missing.
     */
    private static BlockPos savedOrigin(CompoundTag tag, BlockPos fallback) {
        return tag.m_128441_("OriginX") && tag.m_128441_("OriginZ")
                ? new BlockPos(tag.m_128451_("OriginX"), INSTANCE_Y,
                tag.m_128451_("OriginZ")) : fallback;
    }

    /**
     * Stores what the next build must undo under INSTANCE_STATE: the reset box, both dimensions,
     * the origin, the structure id, its start chunk and the chunk range of its box.
     */
    private static void saveInstance(ServerPlayer player, ServerLevel arena, ServerLevel source,
            ResetBounds bounds, ResourceLocation structureId, ChunkPos startChunk,
            BoundingBox structureBox, BlockPos origin) {
        CompoundTag tag = bounds.save();
        tag.m_128359_("ArenaDimension", arena.m_46472_().m_135782_().toString());
        tag.m_128359_("SourceDimension", source.m_46472_().m_135782_().toString());
        tag.m_128405_("OriginX", origin.m_123341_());
        tag.m_128405_("OriginZ", origin.m_123343_());
        tag.m_128359_("Structure", structureId.toString());
        tag.m_128405_("StartChunkX", startChunk.f_45578_);
        tag.m_128405_("StartChunkZ", startChunk.f_45579_);
        tag.m_128405_("MinChunkX", SectionPos.m_123171_(structureBox.m_162395_()));
        tag.m_128405_("MaxChunkX", SectionPos.m_123171_(structureBox.m_162399_()));
        tag.m_128405_("MinChunkZ", SectionPos.m_123171_(structureBox.m_162398_()));
        tag.m_128405_("MaxChunkZ", SectionPos.m_123171_(structureBox.m_162401_()));
        player.getPersistentData().m_128365_(INSTANCE_STATE, tag);
    }

    /**
     * Estimates the natural ground height under the original structure by sampling a 3x3 grid of
     * corners, edge midpoints and center from the generator's noise columns and keeping the
     * highest; the terrain copy is shifted so this surface lands just below the arena structure's
     * floor.
     */
    private static int naturalSurfaceY(ServerLevel source, BoundingBox sourceBox,
            ChunkGenerator generator, RandomState randomState) {
        int[] sampleX = {
                sourceBox.m_162395_(),
                (sourceBox.m_162395_() + sourceBox.m_162399_()) / 2,
                sourceBox.m_162399_()
        };
        int[] sampleZ = {
                sourceBox.m_162398_(),
                (sourceBox.m_162398_() + sourceBox.m_162401_()) / 2,
                sourceBox.m_162401_()
        };
        int surface = source.m_141937_();
        boolean netherLike = Level.f_46429_.equals(source.m_46472_())
                || source.m_6042_().m_63960_()
                || NETHER_EFFECTS.equals(source.m_6042_().f_63837_());
        for (int x : sampleX) {
            for (int z : sampleZ) {
                NoiseColumn column = generator.m_214184_(x, z, source, randomState);
                // Without a ceiling, the first non-air block scanning down from the top is the
                // surface.
                if (!netherLike) {
                    for (int y = source.m_151558_() - 1; y >= source.m_141937_(); y--) {
                        if (!column.m_183556_(y).m_60795_()) {
                            surface = Math.max(surface, y);
                            break;
                        }
                    }
                    continue;
                }
                // Under a ceiling, take the top of the lowest solid run instead of the roof.
                boolean solid = false;
                // Scans up to half the build height; once solid blocks were seen, the first air
                // above minimum build height + 4 ends the scan, so a roof is not taken as the
                // surface.
                for (int y = source.m_141937_(); y <= source.m_151558_() / 2; y++) {
                    if (!column.m_183556_(y).m_60795_()) {
                        surface = Math.max(surface, y);
                        solid = true;
                    } else if (solid && y > source.m_141937_() + 4) {
                        break;
                    }
                }
            }
        }
        return surface;
    }

    /**
     * Block used for the arrival pad and walkway, chosen per arena dimension.
     */
    private static BlockState arenaFloor(ResourceKey<Level> arenaDimension) {
        if (NETHER_ARENA.equals(arenaDimension)) return Blocks.f_50134_.m_49966_();
        if (END_ARENA.equals(arenaDimension)) return Blocks.f_50259_.m_49966_();
        return Blocks.f_50440_.m_49966_();
    }

    /**
     * Lays a 13x13 pad one block below the structure's lowest level, then a 5-wide walkway from
     * the arrival to the structure's edge on whichever side the arrival lies, checked in the order
     * west, east, north, south.
     */
    private static void prepareArrivalAccess(ServerLevel level, BoundingBox structureBox,
            BlockPos arrival, BlockState floor) {
        int deckY = structureBox.m_162396_() - 1;
        fillDeck(level, arrival.m_123341_() - ARRIVAL_HALF_SIZE,
                arrival.m_123341_() + ARRIVAL_HALF_SIZE,
                arrival.m_123343_() - ARRIVAL_HALF_SIZE,
                arrival.m_123343_() + ARRIVAL_HALF_SIZE, deckY, floor);

        if (arrival.m_123341_() < structureBox.m_162395_()) {
            fillDeck(level, arrival.m_123341_(), structureBox.m_162395_() - 1,
                    arrival.m_123343_() - ACCESS_HALF_WIDTH,
                    arrival.m_123343_() + ACCESS_HALF_WIDTH, deckY, floor);
        } else if (arrival.m_123341_() > structureBox.m_162399_()) {
            fillDeck(level, structureBox.m_162399_() + 1, arrival.m_123341_(),
                    arrival.m_123343_() - ACCESS_HALF_WIDTH,
                    arrival.m_123343_() + ACCESS_HALF_WIDTH, deckY, floor);
        } else if (arrival.m_123343_() < structureBox.m_162398_()) {
            fillDeck(level, arrival.m_123341_() - ACCESS_HALF_WIDTH,
                    arrival.m_123341_() + ACCESS_HALF_WIDTH, arrival.m_123343_(),
                    structureBox.m_162398_() - 1, deckY, floor);
        } else {
            fillDeck(level, arrival.m_123341_() - ACCESS_HALF_WIDTH,
                    arrival.m_123341_() + ACCESS_HALF_WIDTH, structureBox.m_162401_() + 1,
                    arrival.m_123343_(), deckY, floor);
        }
    }

    /**
     * Sets floor at deckY and air in the three blocks above across the inclusive rectangle, with
     * flag 2 so clients are updated without neighbour updates.
     */
    private static void fillDeck(ServerLevel level, int minX, int maxX,
            int minZ, int maxZ, int deckY, BlockState floor) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                level.m_7731_(cursor.m_122178_(x, deckY, z), floor, 2);
                for (int y = deckY + 1; y <= deckY + 3; y++) {
                    level.m_7731_(cursor.m_122178_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    /**
     * Every 10 ticks during the spawn window, tries two spawns on structure floors; skipped on
     * peaceful, when the game rule checked here is off, or at 40 hostiles.
     */
    private static void spawnNaturalHostiles(ServerLevel level, Session session, long now) {
        if (now >= session.spawnEndAt || now % HUD_SYNC_INTERVAL_TICKS != 0L
                || session.challengeHostiles.size() >= MAX_CHALLENGE_HOSTILES
                || level.m_46791_() == Difficulty.PEACEFUL
                || !level.m_46469_().m_46207_(GameRules.f_46134_)) {
            return;
        }
        for (int attempt = 0; attempt < 2
                && session.challengeHostiles.size() < MAX_CHALLENGE_HOSTILES; attempt++) {
            BlockPos spawnPos = findStructureFloor(level, session);
            if (spawnPos != null) spawnStructureMonster(level, session, spawnPos);
        }
    }

    /**
     * Picks a monster from the structure's monster spawn override when it has entries, else from
     * the generator's monster list at the spot; the mob must pass its own spawn check before it is
     * finalised as a structure spawn, added and tagged. False when no type, entity or position
     * works.
     */
    private static boolean spawnStructureMonster(ServerLevel level,
            Session session, BlockPos spawnPos) {
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_)
                .m_7745_(session.structureId);
        StructureSpawnOverride override = structure == null ? null
                : structure.m_226612_().get(MobCategory.MONSTER);
        WeightedRandomList<MobSpawnSettings.SpawnerData> possibleSpawns =
                override != null && !override.f_210044_().m_146337_()
                        ? override.f_210044_()
                        : level.m_7726_().m_8481_().m_223133_(level.m_204166_(spawnPos),
                        level.m_215010_(), MobCategory.MONSTER, spawnPos);
        MobSpawnSettings.SpawnerData spawnData = possibleSpawns
                .m_216829_(level.f_46441_).orElse(null);
        if (spawnData == null) return false;
        Entity created = spawnData.f_48404_.m_20615_(level);
        if (!(created instanceof Mob mob)) {
            if (created != null) created.m_146870_();
            return false;
        }
        mob.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // A mob that fails the check is discarded and not added.
        if (!mob.m_6914_(level)) {
            mob.m_146870_();
            return false;
        }
        mob.m_21530_();
        mob.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.STRUCTURE, null, null);
        if (!level.m_7967_(mob)) return false;
        markAndApplyMob(mob, session);
        return true;
    }

    /**
     * For recognised structures, every 20 ticks in the spawn window spawns two mobs from the
     * structure's fixed rotation; structureSpawnCount advances even when no floor or entity is
     * found, so the rotation keeps moving.
     */
    private static void spawnExpectedStructureHostiles(ServerLevel level,
            Session session, long now) {
        if (now >= session.spawnEndAt || now % (HUD_SYNC_INTERVAL_TICKS * 2L) != 0L
                || session.challengeHostiles.size() >= MAX_CHALLENGE_HOSTILES
                || level.m_46791_() == Difficulty.PEACEFUL
                || !level.m_46469_().m_46207_(GameRules.f_46134_)
                || expectedStructureMonster(session) == null) {
            return;
        }
        for (int count = 0; count < 2
                && session.challengeHostiles.size() < MAX_CHALLENGE_HOSTILES; count++) {
            BlockPos spawnPos = findStructureFloor(level, session);
            EntityType<?> type = expectedStructureMonster(session);
            session.structureSpawnCount++;
            Entity created = spawnPos == null ? null : type.m_20615_(level);
            if (!(created instanceof Mob mob)) continue;
            mob.m_20035_(spawnPos, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            if (!mob.m_6914_(level)) {
                mob.m_146870_();
                continue;
            }
            mob.m_21530_();
            mob.m_6518_(level, level.m_6436_(spawnPos), MobSpawnType.STRUCTURE, null, null);
            if (level.m_7967_(mob)) markAndApplyMob(mob, session);
        }
    }

    /**
     * Mansions give the second type at indices 4, 9, 14 and the first otherwise; strongholds and
     * fortresses cycle their arrays, e.g. stronghold index 7 picks types[7 % 5] = types[2]; other
     * structures return null.
     */
    private static EntityType<?> expectedStructureMonster(Session session) {
        int index = session.structureSpawnCount;
        if (session.structureId.equals(WOODLAND_MANSION)) {
            return index % 5 == 4 ? EntityType.f_20568_ : EntityType.f_20493_;
        }
        if (session.structureId.equals(STRONGHOLD)) {
            EntityType<?>[] types = {
                    EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20558_,
                    EntityType.f_20566_, EntityType.f_20523_
            };
            return types[index % types.length];
        }
        if (session.structureId.equals(NETHER_FORTRESS)) {
            EntityType<?>[] types = {
                    EntityType.f_20497_, EntityType.f_20551_, EntityType.f_20468_,
                    EntityType.f_20531_
            };
            return types[index % types.length];
        }
        return null;
    }

    // Samples standing spots inside structure pieces, preferring covered ones over sky-exposed ones.
    private static BlockPos findStructureFloor(ServerLevel level, Session session) {
        // Each probe picks a random piece box, or the whole structure when no pieces were
        // recorded, and a random column, then scans downward for a sturdy top face with three
        // clear, fluid-free blocks above. The n-th hit of a kind replaces the current pick with
        // chance 1 / n, keeping one uniformly random hit; covered spots win, and null means no
        // hit.
        BlockPos covered = null;
        BlockPos exposed = null;
        int coveredCount = 0;
        int exposedCount = 0;
        for (int attempt = 0; attempt < SPAWN_FLOOR_PROBES; attempt++) {
            // Truncating and subtracting 1 turns the exclusive AABB maximums back into inclusive
            // block bounds.
            BoundingBox box = session.structurePieces.isEmpty()
                    ? new BoundingBox((int) session.structureBounds.f_82288_,
                    (int) session.structureBounds.f_82289_, (int) session.structureBounds.f_82290_,
                    (int) session.structureBounds.f_82291_ - 1, (int) session.structureBounds.f_82292_,
                    (int) session.structureBounds.f_82293_ - 1)
                    : session.structurePieces.get(level.f_46441_
                    .m_188503_(session.structurePieces.size()));
            int x = level.f_46441_.m_216339_(box.m_162395_(), box.m_162399_() + 1);
            int z = level.f_46441_.m_216339_(box.m_162398_(), box.m_162401_() + 1);
            for (int y = box.m_162400_(); y > box.m_162396_(); y--) {
                BlockPos floor = new BlockPos(x, y - 1, z);
                BlockPos feet = floor.m_7494_();
                if (!level.m_8055_(floor).m_60783_(level, floor, Direction.UP)
                        || !level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                        || !level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()
                        || !level.m_8055_(feet.m_6630_(2)).m_60812_(level, feet.m_6630_(2)).m_83281_()
                        || !level.m_6425_(feet).m_76178_()
                        || !level.m_6425_(feet.m_7494_()).m_76178_()
                        || !level.m_6425_(feet.m_6630_(2)).m_76178_()) {
                    continue;
                }
                if (level.m_45527_(feet)) {
                    exposedCount++;
                    if (level.f_46441_.m_188503_(exposedCount) == 0) exposed = feet;
                } else {
                    coveredCount++;
                    if (level.f_46441_.m_188503_(coveredCount) == 0) covered = feet;
                }
            }
        }
        return covered != null ? covered : exposed;
    }

    /**
     * One live run. Values fixed at creation are final; the mutable fields are outcome flags, the
     * cold-tracking position and spawn and HUD counters, all advanced by the player tick handler.
     */
    private static final class Session {
        private final UUID id;
        private final UUID playerId;
        private final ResourceKey<Level> arenaDimension;
        private final BlockPos origin;
        private final BlockPos arrival;
        private final AABB structureBounds;
        private final List<BoundingBox> structurePieces;
        private final ResourceLocation structureId;
        private final AABB bounds;
        private final float arrivalYaw;
        private final ReturnPoint returnPoint;
        private final Set<HvkAsaraArenaModifier> modifiers;
        /**
         * Hostiles tagged during the spawn window; its size decides eligibility and the 40 cap.
         */
        private final Set<UUID> challengeHostiles = new HashSet<>();
        /**
         * Distinct hostiles killed by the session player.
         */
        private final Set<UUID> hostileKills = new HashSet<>();
        private final int score;
        private final long startedAt;
        private final long spawnEndAt;
        private final long timeoutAt;
        /**
         * 0 while running; the return time once the run has succeeded.
         */
        private long successReturnAt;
        private boolean challengeEligibilityReported;
        private boolean challengeEligible;
        private double lastX;
        private double lastY;
        private double lastZ;
        private long nextMovementColdAt;
        private int structureSpawnCount;
        private long nextHudSyncAt;

        private Session(UUID id, UUID playerId, ResourceKey<Level> arenaDimension, BlockPos origin,
                BlockPos arrival, AABB structureBounds, List<BoundingBox> structurePieces,
                ResourceLocation structureId, float arrivalYaw, ReturnPoint returnPoint, long mask, int score,
                long startedAt, long spawnEndAt, long timeoutAt, long successReturnAt) {
            this.id = id;
            this.playerId = playerId;
            this.arenaDimension = arenaDimension;
            this.origin = origin;
            this.arrival = arrival;
            this.structureBounds = structureBounds;
            this.structurePieces = List.copyOf(structurePieces);
            this.structureId = structureId;
            // The session box spans 512 blocks around the origin horizontally and at least 96
            // blocks beyond both the origin and the structure vertically; e.g. structure Y 80..120
            // with origin Y 80 gives Y -16..216.
            this.bounds = new AABB(origin.m_123341_() - INSTANCE_RADIUS,
                    Math.min(origin.m_123342_() - 96.0, structureBounds.f_82289_ - 96.0),
                    origin.m_123343_() - INSTANCE_RADIUS,
                    origin.m_123341_() + INSTANCE_RADIUS + 1.0,
                    Math.max(origin.m_123342_() + 96.0, structureBounds.f_82292_ + 96.0),
                    origin.m_123343_() + INSTANCE_RADIUS + 1.0);
            this.arrivalYaw = arrivalYaw;
            this.returnPoint = returnPoint;
            // The session owns its own EnumSet copy of the decoded modifiers.
            this.modifiers = EnumSet.copyOf(HvkAsaraArenaModifier.fromMask(mask));
            this.score = score;
            this.startedAt = startedAt;
            this.spawnEndAt = spawnEndAt;
            this.timeoutAt = timeoutAt;
            this.successReturnAt = successReturnAt;
            // Cold tracking starts at the spot the player is placed on arrival.
            this.lastX = arrival.m_123341_() + 0.5;
            this.lastY = arrival.m_123342_() + 0.1;
            this.lastZ = arrival.m_123343_() + 0.5;
        }

    }

    /**
     * A relocated start plus the source level and the original box, so terrain and biomes are
     * copied from where the structure was generated.
     */
    private record StructurePreview(StructureStart start, ServerLevel source,
                                    BoundingBox sourceBox, ResourceKey<Level> arenaDimension) {
    }

    /**
     * Stages in the order BuildJob runs them; failure cleanup reuses UNREGISTER, ENTITIES and
     * CLEAR and ends at CANCELLED.
     */
    private enum BuildStage {
        PREVIEW,
        PREPARE,
        UNREGISTER,
        ENTITIES,
        CLEAR,
        TERRAIN,
        BIOMES,
        STRUCTURE,
        REGISTER,
        COMPLETE,
        CANCELLED
    }

    /**
     * Inclusive block box; volume is computed in long to avoid int overflow on large boxes.
     */
    private record ResetBounds(int minX, int minY, int minZ,
                               int maxX, int maxY, int maxZ) {
        private long volume() {
            return (long) (this.maxX - this.minX + 1)
                    * (this.maxY - this.minY + 1)
                    * (this.maxZ - this.minZ + 1);
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("MinX", this.minX);
            tag.m_128405_("MinY", this.minY);
            tag.m_128405_("MinZ", this.minZ);
            tag.m_128405_("MaxX", this.maxX);
            tag.m_128405_("MaxY", this.maxY);
            tag.m_128405_("MaxZ", this.maxZ);
            return tag;
        }

        /**
         * Inverted bounds load as null, and prepare then skips clearing the old box.
         */
        private static ResetBounds load(CompoundTag tag) {
            ResetBounds bounds = new ResetBounds(
                    tag.m_128451_("MinX"), tag.m_128451_("MinY"), tag.m_128451_("MinZ"),
                    tag.m_128451_("MaxX"), tag.m_128451_("MaxY"), tag.m_128451_("MaxZ"));
            return bounds.maxX >= bounds.minX && bounds.maxY >= bounds.minY
                    && bounds.maxZ >= bounds.minZ ? bounds : null;
        }
    }

    /**
     * One block box to empty in a given level.
     */
    private record ClearTarget(ServerLevel level, ResetBounds bounds) {}

    /**
     * One instance square to empty of non-player entities.
     */
    private record EntityTarget(ServerLevel level, BlockPos origin) {}

    /**
     * One old structure start and the chunk range whose references to it are removed.
     */
    private record UnregisterTarget(ServerLevel level, Structure structure,
                                    ChunkPos startChunk, int minChunkX, int maxChunkX,
                                    int minChunkZ, int maxChunkZ) {}

    /**
     * Where and how the player stood before the run, with dimension, position and rotation.
     */
    private record ReturnPoint(ResourceKey<Level> dimension, double x, double y, double z,
                               float yRot, float xRot) {
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", dimension.m_135782_().toString());
            tag.m_128347_("X", x);
            tag.m_128347_("Y", y);
            tag.m_128347_("Z", z);
            tag.m_128350_("YRot", yRot);
            tag.m_128350_("XRot", xRot);
            return tag;
        }

        /**
         * Null when the stored dimension id does not parse.
         */
        private static ReturnPoint load(CompoundTag tag) {
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
            if (id == null) return null;
            return new ReturnPoint(ResourceKey.m_135785_(Registries.f_256858_, id),
                    tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"),
                    tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        }
    }

    /**
     * Incremental build state machine. Each stage keeps a cursor, a flat index into a block or
     * chunk range, so work stops at the tick budget and resumes next tick where it left off.
     */
    private static final class BuildJob {
        private final UUID playerId;
        private final ResourceLocation structureId;
        private final Structure structure;
        private final long mask;
        private final BlockPos origin;
        private final ReturnPoint returnPoint;
        /**
         * Work lists shared by the build and failure cleanup: old registrations to remove,
         * instance squares to empty of entities, and block boxes to clear.
         */
        private final List<ClearTarget> clearTargets = new ArrayList<>();
        private final List<EntityTarget> entityTargets = new ArrayList<>();
        private final List<UnregisterTarget> unregisterTargets = new ArrayList<>();
        private BuildStage stage = BuildStage.PREVIEW;
        /**
         * Preview search cursor: current source, probe index, generation attempts, and the
         * placements and candidates cached for the current source.
         */
        private List<ServerLevel> previewSources;
        private int previewSourceIndex;
        private long previewProbeIndex;
        private int previewGenerationAttempts;
        private int previewPlacementSourceIndex = -1;
        private List<StructurePlacement> previewPlacements = List.of();
        private List<ChunkPos> previewCandidates = List.of();
        private boolean previewUsesKnownPlacement;
        private StructurePreview sourcePreview;
        /**
         * Results of PREPARE used by the later stages.
         */
        private StructureStart preview;
        private ServerLevel arena;
        private BoundingBox structureBox;
        private AABB structureBounds;
        private BlockPos arrival;
        private ResetBounds resetBounds;
        private int clearTargetIndex;
        private long clearBlockIndex;
        private ServerLevel clearLoadedLevel;
        /**
         * Chunk last loaded by the clear stage, so a run of blocks in one chunk loads it once;
         * MIN_VALUE means none yet.
         */
        private int clearLoadedChunkX = Integer.MIN_VALUE;
        private int clearLoadedChunkZ = Integer.MIN_VALUE;
        private int unregisterTargetIndex;
        private int unregisterChunkIndex;
        private int entityTargetIndex;
        private int entityChunkIndex;
        private long terrainBlockIndex;
        private NoiseColumn terrainColumn;
        /**
         * Cached noise column, reused while the terrain walk stays in one source column.
         */
        private int terrainColumnX = Integer.MIN_VALUE;
        private int terrainColumnZ = Integer.MIN_VALUE;
        /**
         * Offsets from source to arena coordinates for the terrain and biome copies.
         */
        private int offsetX;
        private int offsetY;
        private int offsetZ;
        private int biomeChunkIndex;
        private int structureChunkIndex;
        private int referenceChunkIndex;
        /**
         * Set once the start is registered, so cleanup knows to unregister it too.
         */
        private boolean startRegistered;
        /**
         * Set when the job becomes failure cleanup; it disables the timeout and progress messages.
         */
        private boolean cleanupOnly;
        private RandomSource structureRandom;
        private int activeTicks;
        /**
         * Starts at -10 so the first 0% report passes the check.
         */
        private int lastReportedProgress = -10;
        private int nextProgressReminderTick;

        private BuildJob(UUID playerId, ResourceLocation structureId, Structure structure,
                         long mask, BlockPos origin, ReturnPoint returnPoint) {
            this.playerId = playerId;
            this.structureId = structureId;
            this.structure = structure;
            this.mask = mask;
            this.origin = origin;
            this.returnPoint = returnPoint;
        }

        /**
         * Runs one stage step within a 4 ms budget and returns true when the job should be
         * dequeued; a build (not cleanup) past 12,000 active ticks first sends the player home and
         * switches to cleanup.
         */
        private boolean tick(MinecraftServer server, ServerPlayer player) {
            if (!cleanupOnly && ++activeTicks > MAX_BUILD_TICKS) {
                rollbackPlayer(server, player);
                if (player != null) {
                    player.m_5661_(Component.m_237110_(
                                    "message.dealt_force_skills.hvk_asara_arena.place_failed",
                                    structureId.toString()), false);
                }
                // beginFailureCleanup returns false when nothing was built, so the job is dropped
                // at once; otherwise it stays queued to clean up.
                return !beginFailureCleanup();
            }
            long deadline = System.nanoTime() + BUILD_TICK_BUDGET_NANOS;
            // Stages return false while work remains or after advancing; only a missing player in
            // PREVIEW, abort, COMPLETE and CANCELLED return true.
            boolean finished = switch (stage) {
                case PREVIEW -> processPreview(server, player, deadline);
                case PREPARE -> prepare(player);
                case UNREGISTER -> processUnregistration(deadline);
                case ENTITIES -> processEntities(deadline);
                case CLEAR -> processClear(deadline);
                case TERRAIN -> processTerrain(deadline);
                case BIOMES -> processBiomes(deadline);
                case STRUCTURE -> processStructure(deadline);
                case REGISTER -> processRegistration(deadline);
                case COMPLETE -> complete(player);
                case CANCELLED -> true;
            };
            if (!finished && !cleanupOnly && player != null) {
                reportProgress(player);
            }
            return finished;
        }

        /**
         * Shows progress on the action bar when the percentage reaches a new multiple of 10, or
         * every 40 ticks as a reminder; e.g. 57% shows 50.
         */
        private void reportProgress(ServerPlayer player) {
            int progress = progressPercent();
            int reportedProgress = progress >= 100 ? 100 : progress / 10 * 10;
            if (reportedProgress <= lastReportedProgress && activeTicks < nextProgressReminderTick) {
                return;
            }
            lastReportedProgress = Math.max(lastReportedProgress, reportedProgress);
            nextProgressReminderTick = activeTicks + 40;
            player.m_5661_(Component.m_237110_(
                    "message.dealt_force_skills.hvk_asara_arena.build_progress",
                    reportedProgress), true);
        }

        /**
         * Each stage owns a slice of 0-100; e.g. CLEAR covers 20-45, so halfway through it reports
         * 20 + floor(25 * 0.5) = 32.
         */
        private int progressPercent() {
            return switch (stage) {
                case PREVIEW -> 0;
                case PREPARE -> 10;
                case UNREGISTER -> phaseProgress(10, 5, unregisterProgress(),
                        unregisterTotal());
                case ENTITIES -> phaseProgress(15, 5, entityProgress(), entityTotal());
                case CLEAR -> phaseProgress(20, 25, clearProgress(), clearTotal());
                case TERRAIN -> phaseProgress(45, 35, terrainBlockIndex,
                        resetBounds == null ? 0L : resetBounds.volume());
                case BIOMES -> phaseProgress(80, 5, biomeChunkIndex,
                        resetBounds == null ? 0L : resetChunkCount());
                case STRUCTURE -> phaseProgress(85, 12, structureChunkIndex,
                        structureBox == null ? 0L : structureChunkCount(structureBox));
                case REGISTER -> phaseProgress(97, 2, referenceChunkIndex,
                        structureBox == null ? 0L : structureChunkCount(structureBox));
                case COMPLETE -> 100;
                case CANCELLED -> lastReportedProgress;
            };
        }

        /**
         * A phase with no work counts as done; the fraction is clamped to 0..1.
         */
        private static int phaseProgress(int start, int span,
                                         long completed, long total) {
            if (total <= 0L) return start + span;
            double fraction = Math.min(1.0, Math.max(0.0, (double) completed / total));
            return start + (int) Math.floor(span * fraction);
        }

        private long unregisterTotal() {
            long total = 0L;
            for (UnregisterTarget target : unregisterTargets) {
                total += (long) (target.maxChunkX - target.minChunkX + 1)
                        * (target.maxChunkZ - target.minChunkZ + 1);
            }
            return total;
        }

        /**
         * Targets before the cursor count in full and the current one by its chunk cursor; entity
         * and clear progress below work the same way.
         */
        private long unregisterProgress() {
            long completed = 0L;
            for (int index = 0; index < unregisterTargets.size(); index++) {
                UnregisterTarget target = unregisterTargets.get(index);
                long targetTotal = (long) (target.maxChunkX - target.minChunkX + 1)
                        * (target.maxChunkZ - target.minChunkZ + 1);
                if (index < unregisterTargetIndex) {
                    completed += targetTotal;
                } else if (index == unregisterTargetIndex) {
                    completed += Math.min(targetTotal, unregisterChunkIndex);
                }
            }
            return completed;
        }

        private long entityTotal() {
            long total = 0L;
            for (EntityTarget target : entityTargets) {
                total += entityChunkCount(target);
            }
            return total;
        }

        private long entityProgress() {
            long completed = 0L;
            for (int index = 0; index < entityTargets.size(); index++) {
                long targetTotal = entityChunkCount(entityTargets.get(index));
                if (index < entityTargetIndex) {
                    completed += targetTotal;
                } else if (index == entityTargetIndex) {
                    completed += Math.min(targetTotal, entityChunkIndex);
                }
            }
            return completed;
        }

        /**
         * Chunks covered by an instance square; e.g. origin X 0 spans chunks -32..32, 65 wide.
         */
        private long entityChunkCount(EntityTarget target) {
            long width = SectionPos.m_123171_(target.origin.m_123341_() + INSTANCE_RADIUS)
                    - SectionPos.m_123171_(target.origin.m_123341_() - INSTANCE_RADIUS) + 1L;
            long depth = SectionPos.m_123171_(target.origin.m_123343_() + INSTANCE_RADIUS)
                    - SectionPos.m_123171_(target.origin.m_123343_() - INSTANCE_RADIUS) + 1L;
            return width * depth;
        }

        private long clearTotal() {
            long total = 0L;
            for (ClearTarget target : clearTargets) {
                total += target.bounds.volume();
            }
            return total;
        }

        private long clearProgress() {
            long completed = 0L;
            for (int index = 0; index < clearTargets.size(); index++) {
                long targetTotal = clearTargets.get(index).bounds.volume();
                if (index < clearTargetIndex) {
                    completed += targetTotal;
                } else if (index == clearTargetIndex) {
                    completed += Math.min(targetTotal, clearBlockIndex);
                }
            }
            return completed;
        }

        /**
         * Chunks touched by the reset box, the unit of the BIOMES stage.
         */
        private long resetChunkCount() {
            long width = SectionPos.m_123171_(resetBounds.maxX)
                    - SectionPos.m_123171_(resetBounds.minX) + 1L;
            long depth = SectionPos.m_123171_(resetBounds.maxZ)
                    - SectionPos.m_123171_(resetBounds.minZ) + 1L;
            return width * depth;
        }

        /**
         * Searches source dimensions for a start that generates validly, with at most one
         * generation per call and at most 8192 probes, and moves to PREPARE with the first valid
         * start relocated onto the instance chunk. A missing player returns true, dropping the
         * job.
         */
        private boolean processPreview(MinecraftServer server, ServerPlayer player, long deadline) {
            if (player == null) return true;
            // Computed once: only dimensions whose biomes can host the structure are searched.
            if (previewSources == null) {
                previewSources = sourceLevels(server).stream()
                        .filter(level -> supportsStructure(level, structure))
                        .toList();
            }
            ChunkPos targetChunk = new ChunkPos(origin);
            int checked = 0;
            int generated = 0;
            while (previewSourceIndex < previewSources.size()
                    && checked < STRUCTURE_PREVIEW_PROBES
                    && generated < 1
                    && (checked == 0 || System.nanoTime() < deadline)) {
                ServerLevel source = previewSources.get(previewSourceIndex);
                // On reaching a new source, its placements for this structure and, for known
                // placement types, its candidate list are loaded, and the probe counters reset.
                if (previewPlacementSourceIndex != previewSourceIndex) {
                    Registry<Structure> registry = server.m_206579_()
                            .m_175515_(Registries.f_256944_);
                    previewPlacements = source.m_7726_().m_255415_()
                            .m_255260_(registry.m_263177_(structure));
                    // The overworld is searched around its shared spawn position, other dimensions
                    // around block 0,0.
                    BlockPos centerPos = Level.f_46428_.equals(source.m_46472_())
                            ? source.m_220360_() : BlockPos.f_121853_;
                    previewUsesKnownPlacement = usesKnownPlacement(previewPlacements);
                    previewCandidates = previewUsesKnownPlacement
                            ? placementCandidates(source, previewPlacements, new ChunkPos(centerPos))
                            : List.of();
                    previewPlacementSourceIndex = previewSourceIndex;
                    previewProbeIndex = 0L;
                    previewGenerationAttempts = 0;
                }
                BlockPos centerPos = Level.f_46428_.equals(source.m_46472_())
                        ? source.m_220360_() : BlockPos.f_121853_;
                ChunkPos center = new ChunkPos(centerPos);
                long candidateCount = previewUsesKnownPlacement
                        ? previewCandidates.size() : previewChunkCount();
                // A source is exhausted when its candidates run out or 8192 generations were
                // tried.
                if (previewProbeIndex >= candidateCount
                        || previewGenerationAttempts >= STRUCTURE_PREVIEW_PROBES) {
                    previewSourceIndex++;
                    continue;
                }
                ChunkPos candidateChunk = previewUsesKnownPlacement
                        ? previewCandidates.get((int) previewProbeIndex++)
                        : previewProbeChunk(center, previewProbeIndex++);
                checked++;
                try {
                    // A chunk is legal when any placement accepts it as a start, or always when
                    // the structure has no placements.
                    boolean legal = previewPlacements.isEmpty() || previewPlacements.stream()
                            .anyMatch(placement -> placement.m_255071_(
                                    source.m_7726_().m_255415_(),
                                    candidateChunk.f_45578_, candidateChunk.f_45579_));
                    if (!legal) continue;
                    previewGenerationAttempts++;
                    generated++;
                    StructureStart candidate = generateStructureAt(source, structure, candidateChunk);
                    // An invalid start means nothing fit there; since generated is now 1 the loop
                    // ends and the search resumes next tick.
                    if (!candidate.m_73603_()) continue;
                    sourcePreview = relocatePreview(candidate, structure, source, targetChunk);
                    stage = BuildStage.PREPARE;
                    return false;
                } catch (RuntimeException exception) {
                    LOGGER.debug("Unable to preview structure {} in {} at chunk {}", structureId,
                            source.m_46472_().m_135782_(), candidateChunk, exception);
                }
            }
            // The job aborts with a failure message only when every source is exhausted; otherwise
            // false keeps it queued.
            return previewSourceIndex >= previewSources.size()
                    && abort(player, "message.dealt_force_skills.hvk_asara_arena.place_failed");
        }

        private boolean prepare(ServerPlayer player) {
            // Resolves the arena dimension, lifts the structure to arena height and checks the
            // size caps; any failure aborts before a block is changed.
            preview = sourcePreview.start;
            arena = player.f_8924_.m_129880_(sourcePreview.arenaDimension);
            if (arena == null) {
                return abort(player, "message.dealt_force_skills.hvk_asara_arena.missing_dimension");
            }
            if (!preview.m_73603_() || !moveStructureToArenaHeight(arena, preview)) {
                return abort(player, "message.dealt_force_skills.hvk_asara_arena.place_failed");
            }
            structureBox = preview.m_73601_();
            if (structureChunkCount(structureBox) > MAX_STRUCTURE_CHUNKS) {
                return abort(player, "message.dealt_force_skills.hvk_asara_arena.place_failed");
            }
            structureBounds = structureBounds(structureBox);
            arrival = arrivalPoint(arena, origin, structureBounds);
            if (arrival == null || !canPrepareTerrain(arena, structureBox, arrival)) {
                return abort(player, "message.dealt_force_skills.hvk_asara_arena.place_failed");
            }
            resetBounds = resetBounds(arena, structureBox, arrival);
            CompoundTag data = player.getPersistentData();
            // A previous instance is queued for removal: its structure is unregistered, entities
            // around its origin are discarded and, if its reset box is within 16,000,000 blocks,
            // its blocks are cleared.
            if (data.m_128441_(INSTANCE_STATE)) {
                CompoundTag previousTag = data.m_128469_(INSTANCE_STATE);
                ServerLevel previousLevel = savedArenaLevel(player.f_8924_, previousTag);
                ResetBounds previous = ResetBounds.load(previousTag);
                if (previousLevel != null) {
                    addUnregisterTarget(player.f_8924_, previousLevel, previousTag);
                    addEntityTarget(previousLevel, savedOrigin(previousTag, origin));
                    if (previous != null
                            && previous.volume() <= MAX_RESET_BLOCKS) {
                        clearTargets.add(new ClearTarget(previousLevel, previous));
                    }
                }
            }
            // The new reset box is added unless it equals the old one in the same level, so it is
            // cleared once.
            if (clearTargets.stream().noneMatch(target -> target.level == arena
                    && target.bounds.equals(resetBounds))) {
                clearTargets.add(new ClearTarget(arena, resetBounds));
            }
            addEntityTarget(arena, origin);
            ChunkGenerator generator = sourcePreview.source.m_7726_().m_8481_();
            RandomState randomState = sourcePreview.source.m_7726_().m_214994_();
            // Horizontal offsets come from moving the box; the vertical one maps the natural
            // surface to one below the structure floor, e.g. surface 64 and floor 80 give 79 - 64
            // = 15, so source Y 64 lands at 79.
            offsetX = structureBox.m_162395_() - sourcePreview.sourceBox.m_162395_();
            offsetZ = structureBox.m_162398_() - sourcePreview.sourceBox.m_162398_();
            offsetY = structureBox.m_162396_() - 1
                    - naturalSurfaceY(sourcePreview.source, sourcePreview.sourceBox,
                    generator, randomState);
            // The placement random depends only on the arena seed and the start chunk's packed
            // position.
            structureRandom = RandomSource.m_216335_(arena.m_7328_() ^ preview.m_163625_().m_45588_());
            stage = BuildStage.UNREGISTER;
            return false;
        }

        /**
         * The old registration is skipped when its structure id is unknown or its saved chunk
         * range is empty or above 4096 chunks.
         */
        private void addUnregisterTarget(MinecraftServer server, ServerLevel level, CompoundTag tag) {
            ResourceLocation oldStructureId = ResourceLocation.m_135820_(tag.m_128461_("Structure"));
            if (oldStructureId == null) return;
            Structure oldStructure = server.m_206579_().m_175515_(Registries.f_256944_)
                    .m_7745_(oldStructureId);
            int minChunkX = tag.m_128451_("MinChunkX");
            int maxChunkX = tag.m_128451_("MaxChunkX");
            int minChunkZ = tag.m_128451_("MinChunkZ");
            int maxChunkZ = tag.m_128451_("MaxChunkZ");
            long chunkCount = (long) (maxChunkX - minChunkX + 1)
                    * (maxChunkZ - minChunkZ + 1);
            if (oldStructure == null || chunkCount <= 0L
                    || chunkCount > MAX_STRUCTURE_CHUNKS) {
                return;
            }
            unregisterTargets.add(new UnregisterTarget(level, oldStructure,
                    new ChunkPos(tag.m_128451_("StartChunkX"), tag.m_128451_("StartChunkZ")),
                    minChunkX, maxChunkX, minChunkZ, maxChunkZ));
        }

        /**
         * Avoids duplicates by level identity and origin.
         */
        private void addEntityTarget(ServerLevel level, BlockPos targetOrigin) {
            if (entityTargets.stream().noneMatch(target -> target.level == level
                    && target.origin.equals(targetOrigin))) {
                entityTargets.add(new EntityTarget(level, targetOrigin));
            }
        }

        /**
         * When a target's cursor is 0 its start is removed from the start chunk; then its chunk
         * range is walked two chunks per tick, removing references to that start. Changed chunks
         * are marked unsaved so the change is written.
         */
        private boolean processUnregistration(long deadline) {
            int processed = 0;
            while (unregisterTargetIndex < unregisterTargets.size()
                    && processed < BUILD_CHUNKS_PER_TICK
                    && (processed == 0 || System.nanoTime() < deadline)) {
                UnregisterTarget target = unregisterTargets.get(unregisterTargetIndex);
                int width = target.maxChunkX - target.minChunkX + 1;
                int depth = target.maxChunkZ - target.minChunkZ + 1;
                int total = Math.max(0, width * depth);
                if (unregisterChunkIndex == 0) {
                    LevelChunk startChunk = target.level.m_6325_(
                            target.startChunk.f_45578_, target.startChunk.f_45579_);
                    Map<Structure, StructureStart> starts = new HashMap<>(startChunk.m_6633_());
                    if (starts.remove(target.structure) != null) {
                        startChunk.m_8040_(starts);
                        startChunk.m_8092_(true);
                    }
                }
                if (unregisterChunkIndex >= total) {
                    unregisterTargetIndex++;
                    unregisterChunkIndex = 0;
                    continue;
                }
                // The cursor is flattened with Z varying fastest; e.g. depth 3 and cursor 7 give
                // chunk (minX + 2, minZ + 1).
                int chunkX = target.minChunkX + unregisterChunkIndex / depth;
                int chunkZ = target.minChunkZ + unregisterChunkIndex % depth;
                unregisterChunkIndex++;
                processed++;
                LevelChunk chunk = target.level.m_6325_(chunkX, chunkZ);
                LongSet references = chunk.m_62769_().get(target.structure);
                long reference = target.startChunk.m_45588_();
                // References to other starts are kept; the structure's entry is dropped only when
                // none remain.
                if (references == null || !references.contains(reference)) continue;
                HashMap<Structure, LongSet> referencesByStructure = new HashMap<>(chunk.m_62769_());
                LongOpenHashSet updatedReferences = new LongOpenHashSet(references);
                updatedReferences.remove(reference);
                if (updatedReferences.isEmpty()) {
                    referencesByStructure.remove(target.structure);
                } else {
                    referencesByStructure.put(target.structure, updatedReferences);
                }
                chunk.m_62737_(referencesByStructure);
                chunk.m_8092_(true);
            }
            if (unregisterTargetIndex >= unregisterTargets.size()) stage = BuildStage.ENTITIES;
            return false;
        }

        /**
         * Discards each non-player entity in the instance square over the full build height, up to
         * 64 chunks per tick, loading each chunk before querying it.
         */
        private boolean processEntities(long deadline) {
            int processed = 0;
            while (entityTargetIndex < entityTargets.size()
                    && processed < BUILD_ENTITY_CHUNKS_PER_TICK
                    && (processed == 0 || System.nanoTime() < deadline)) {
                EntityTarget target = entityTargets.get(entityTargetIndex);
                int minX = target.origin.m_123341_() - INSTANCE_RADIUS;
                int minZ = target.origin.m_123343_() - INSTANCE_RADIUS;
                int maxX = target.origin.m_123341_() + INSTANCE_RADIUS;
                int maxZ = target.origin.m_123343_() + INSTANCE_RADIUS;
                int minChunkX = SectionPos.m_123171_(minX);
                int minChunkZ = SectionPos.m_123171_(minZ);
                int width = SectionPos.m_123171_(maxX) - minChunkX + 1;
                int depth = SectionPos.m_123171_(maxZ) - minChunkZ + 1;
                int total = width * depth;
                if (entityChunkIndex >= total) {
                    entityTargetIndex++;
                    entityChunkIndex = 0;
                    continue;
                }
                int chunkX = minChunkX + entityChunkIndex / depth;
                int chunkZ = minChunkZ + entityChunkIndex % depth;
                entityChunkIndex++;
                processed++;
                // The chunk column is clipped to the instance square, so edge chunks are only
                // partly emptied.
                AABB area = new AABB(
                        Math.max(minX, chunkX << 4), target.level.m_141937_(), Math.max(minZ, chunkZ << 4),
                        Math.min(maxX + 1.0, (chunkX << 4) + 16.0), target.level.m_151558_(),
                        Math.min(maxZ + 1.0, (chunkZ << 4) + 16.0));
                target.level.m_6325_(chunkX, chunkZ);
                for (Entity entity : target.level.m_6249_(null, area,
                        candidate -> !(candidate instanceof Player))) {
                    entity.m_146870_();
                }
            }
            if (entityTargetIndex >= entityTargets.size()) stage = BuildStage.CLEAR;
            return false;
        }

        /**
         * Sets each non-air block in the clear boxes to air, up to 16,384 blocks per tick, with
         * flag 18 rather than the default so each change stays local.
         */
        private boolean processClear(long deadline) {
            int processed = 0;
            while (clearTargetIndex < clearTargets.size()
                    && processed < BUILD_BLOCKS_PER_TICK
                    && (processed == 0 || System.nanoTime() < deadline)) {
                ClearTarget target = clearTargets.get(clearTargetIndex);
                long volume = target.bounds.volume();
                if (clearBlockIndex >= volume) {
                    clearTargetIndex++;
                    clearBlockIndex = 0L;
                    clearLoadedLevel = null;
                    continue;
                }
                BlockPos pos = positionAt(target.bounds, clearBlockIndex++);
                int chunkX = pos.m_123341_() >> 4;
                int chunkZ = pos.m_123343_() >> 4;
                if (clearLoadedLevel != target.level
                        || clearLoadedChunkX != chunkX
                        || clearLoadedChunkZ != chunkZ) {
                    target.level.m_6325_(chunkX, chunkZ);
                    clearLoadedLevel = target.level;
                    clearLoadedChunkX = chunkX;
                    clearLoadedChunkZ = chunkZ;
                }
                if (!target.level.m_8055_(pos).m_60795_()) {
                    target.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
                }
                processed++;
            }
            if (clearTargetIndex >= clearTargets.size()) {
                // Cleanup ends here at CANCELLED; a normal build moves on to terrain.
                stage = cleanupOnly ? BuildStage.CANCELLED : BuildStage.TERRAIN;
            }
            return false;
        }

        // Copies the source dimension's natural terrain, shifted by the structure offset, into the arena.
        private boolean processTerrain(long deadline) {
            // Walks the reset box with Y fastest so one noise column serves a whole vertical run,
            // and writes only non-air states because CLEAR already emptied the box; source Y
            // outside the source build range is skipped. E.g. offsetY 15 maps arena Y 67 to source
            // Y 52.
            int height = resetBounds.maxY - resetBounds.minY + 1;
            int depth = resetBounds.maxZ - resetBounds.minZ + 1;
            long volume = resetBounds.volume();
            ServerLevel source = sourcePreview.source;
            ChunkGenerator generator = source.m_7726_().m_8481_();
            RandomState randomState = source.m_7726_().m_214994_();
            for (int processed = 0;
                 terrainBlockIndex < volume && processed < BUILD_BLOCKS_PER_TICK
                         && (processed == 0 || System.nanoTime() < deadline);
                 processed++) {
                long columnIndex = terrainBlockIndex / height;
                int x = resetBounds.minX + (int) (columnIndex / depth);
                int z = resetBounds.minZ + (int) (columnIndex % depth);
                int y = resetBounds.minY + (int) (terrainBlockIndex % height);
                terrainBlockIndex++;
                int sourceX = x - offsetX;
                int sourceZ = z - offsetZ;
                if (terrainColumn == null || terrainColumnX != sourceX || terrainColumnZ != sourceZ) {
                    terrainColumn = generator.m_214184_(sourceX, sourceZ, source, randomState);
                    terrainColumnX = sourceX;
                    terrainColumnZ = sourceZ;
                }
                int sourceY = y - offsetY;
                if (sourceY < source.m_141937_() || sourceY >= source.m_151558_()) continue;
                BlockState state = terrainColumn.m_183556_(sourceY);
                if (!state.m_60795_()) {
                    arena.m_7731_(new BlockPos(x, y, z), state, 18);
                }
            }
            if (terrainBlockIndex >= volume) stage = BuildStage.BIOMES;
            return false;
        }

        /**
         * Refills the biomes of each chunk touching the reset box, two per tick, from the source
         * biome at the shifted position; quart 20 is block 80, block 80 - 15 = 65 is quart 16.
         */
        private boolean processBiomes(long deadline) {
            int minChunkX = SectionPos.m_123171_(resetBounds.minX);
            int minChunkZ = SectionPos.m_123171_(resetBounds.minZ);
            int width = SectionPos.m_123171_(resetBounds.maxX) - minChunkX + 1;
            int depth = SectionPos.m_123171_(resetBounds.maxZ) - minChunkZ + 1;
            int total = width * depth;
            Climate.Sampler sampler = arena.m_7726_().m_214994_().m_224579_();
            for (int count = 0; count < BUILD_CHUNKS_PER_TICK
                    && biomeChunkIndex < total
                    && (count == 0 || System.nanoTime() < deadline); count++) {
                int chunkX = minChunkX + biomeChunkIndex / depth;
                int chunkZ = minChunkZ + biomeChunkIndex % depth;
                biomeChunkIndex++;
                LevelChunk chunk = arena.m_6325_(chunkX, chunkZ);
                chunk.m_183442_((quartX, quartY, quartZ, ignored) ->
                                sourcePreview.source.m_203495_(
                                        QuartPos.m_175400_(QuartPos.m_175402_(quartX) - offsetX),
                                        QuartPos.m_175400_(QuartPos.m_175402_(quartY) - offsetY),
                                        QuartPos.m_175400_(QuartPos.m_175402_(quartZ) - offsetZ)),
                        sampler);
                chunk.m_8092_(true);
            }
            if (biomeChunkIndex >= total) stage = BuildStage.STRUCTURE;
            return false;
        }

        /**
         * Places the structure chunk by chunk, two per tick; each call is limited to that chunk's
         * full-height column, so a piece spanning several chunks is placed in parts without
         * overlap.
         */
        private boolean processStructure(long deadline) {
            int minChunkX = SectionPos.m_123171_(structureBox.m_162395_());
            int minChunkZ = SectionPos.m_123171_(structureBox.m_162398_());
            int width = SectionPos.m_123171_(structureBox.m_162399_()) - minChunkX + 1;
            int depth = SectionPos.m_123171_(structureBox.m_162401_()) - minChunkZ + 1;
            int total = width * depth;
            for (int count = 0; count < BUILD_CHUNKS_PER_TICK
                    && structureChunkIndex < total
                    && (count == 0 || System.nanoTime() < deadline); count++) {
                int chunkX = minChunkX + structureChunkIndex / depth;
                int chunkZ = minChunkZ + structureChunkIndex % depth;
                structureChunkIndex++;
                ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                BoundingBox chunkBox = new BoundingBox(
                        chunkPos.m_45604_(), arena.m_141937_(), chunkPos.m_45605_(),
                        chunkPos.m_45608_(), arena.m_151558_() - 1, chunkPos.m_45609_());
                preview.m_226850_(arena, arena.m_215010_(), arena.m_7726_().m_8481_(),
                        structureRandom, chunkBox, chunkPos);
            }
            if (structureChunkIndex >= total) stage = BuildStage.REGISTER;
            return false;
        }

        /**
         * Registers the start in its start chunk once, then adds a reference to it from each chunk
         * the structure box touches, two per tick.
         */
        private boolean processRegistration(long deadline) {
            ChunkPos startChunkPos = preview.m_163625_();
            if (!startRegistered) {
                LevelChunk startChunk = arena.m_6325_(startChunkPos.f_45578_, startChunkPos.f_45579_);
                arena.m_215010_().m_220516_(
                        SectionPos.m_123196_(startChunkPos, arena.m_151560_()),
                        structure, preview, startChunk);
                startRegistered = true;
            }
            int minChunkX = SectionPos.m_123171_(structureBox.m_162395_());
            int minChunkZ = SectionPos.m_123171_(structureBox.m_162398_());
            int width = SectionPos.m_123171_(structureBox.m_162399_()) - minChunkX + 1;
            int depth = SectionPos.m_123171_(structureBox.m_162401_()) - minChunkZ + 1;
            int total = width * depth;
            long reference = startChunkPos.m_45588_();
            for (int count = 0; count < BUILD_CHUNKS_PER_TICK
                    && referenceChunkIndex < total
                    && (count == 0 || System.nanoTime() < deadline); count++) {
                int chunkX = minChunkX + referenceChunkIndex / depth;
                int chunkZ = minChunkZ + referenceChunkIndex % depth;
                referenceChunkIndex++;
                ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                LevelChunk chunk = arena.m_6325_(chunkX, chunkZ);
                arena.m_215010_().m_220507_(
                        SectionPos.m_123196_(chunkPos, arena.m_151560_()),
                        structure, reference, chunk);
            }
            if (referenceChunkIndex >= total) stage = BuildStage.COMPLETE;
            return false;
        }

        /**
         * Lays the pad and walkway, records the instance for the next run, creates the session
         * with deadlines measured from now, saves the return point, teleports the player and
         * starts the run.
         */
        private boolean complete(ServerPlayer player) {
            prepareArrivalAccess(arena, structureBox, arrival, arenaFloor(sourcePreview.arenaDimension));
            saveInstance(player, arena, sourcePreview.source, resetBounds, structureId,
                    preview.m_163625_(), structureBox, origin);
            long now = arena.m_46467_();
            // A fresh random session id means mobs tagged by an earlier run in the same cell do
            // not match this one.
            Session session = new Session(UUID.randomUUID(), playerId, arena.m_46472_(), origin, arrival,
                    structureBounds, pieceBounds(preview), structureId, lookYaw(arrival, structureBounds),
                    returnPoint, mask, HvkAsaraArenaModifier.score(mask), now, now + NATURAL_SPAWN_TICKS,
                    now + challengeTicks(mask), 0L);
            SESSIONS.put(playerId, session);
            player.getPersistentData().m_128365_(ACTIVE_RETURN, returnPoint.save());
            player.m_8999_(arena, arrival.m_123341_() + 0.5, arrival.m_123342_() + 0.1,
                    arrival.m_123343_() + 0.5, session.arrivalYaw, 0.0F);
            // Given for Integer.MAX_VALUE ticks and removed by finishReturn and rollbackPlayer.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, Integer.MAX_VALUE,
                    0, false, false, true));
            player.m_5661_(Component.m_237110_(
                    "message.dealt_force_skills.hvk_asara_arena.started", session.score), false);
            arena.m_5594_(null, player.m_20183_(), ModSounds.HVK_ASARA_ARENA_START.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            return true;
        }

        /**
         * Only PREVIEW and PREPARE call this, before any block is changed, so returning true drops
         * the job with nothing to undo.
         */
        private boolean abort(ServerPlayer player, String messageKey) {
            player.m_5661_(Component.m_237110_(messageKey, structureId.toString()), false);
            return true;
        }

        /**
         * Used when the player is offline: starts cleanup if something was built, otherwise
         * cancels; a job already cleaning up is left alone.
         */
        private void cancel() {
            if (cleanupOnly) return;
            if (!beginFailureCleanup()) {
                stage = BuildStage.CANCELLED;
            }
        }

        /**
         * Turns the job into a cleanup pass that reuses the unregister, entity and clear stages
         * with reset cursors. Returns false when there is nothing to undo, and true when cleanup
         * starts or, if already cleaning, after skipping the failing unit.
         */
        private boolean beginFailureCleanup() {
            if (cleanupOnly) {
                skipFailedCleanupUnit();
                return true;
            }
            cleanupOnly = true;
            if (arena == null || resetBounds == null) {
                stage = BuildStage.CANCELLED;
                return false;
            }
            // A registered start adds its own references to the unregister list.
            if (startRegistered) {
                int minChunkX = SectionPos.m_123171_(structureBox.m_162395_());
                int maxChunkX = SectionPos.m_123171_(structureBox.m_162399_());
                int minChunkZ = SectionPos.m_123171_(structureBox.m_162398_());
                int maxChunkZ = SectionPos.m_123171_(structureBox.m_162401_());
                unregisterTargets.add(new UnregisterTarget(arena, structure, preview.m_163625_(),
                        minChunkX, maxChunkX, minChunkZ, maxChunkZ));
            }
            if (clearTargets.stream().noneMatch(target -> target.level == arena
                    && target.bounds.equals(resetBounds))) {
                clearTargets.add(new ClearTarget(arena, resetBounds));
            }
            addEntityTarget(arena, origin);
            unregisterTargetIndex = 0;
            unregisterChunkIndex = 0;
            entityTargetIndex = 0;
            entityChunkIndex = 0;
            clearTargetIndex = 0;
            clearBlockIndex = 0L;
            clearLoadedLevel = null;
            stage = BuildStage.UNREGISTER;
            return true;
        }

        /**
         * Steps past the chunk or block that threw so cleanup cannot hit the same exception
         * forever; a failure in any other stage ends cleanup.
         */
        private void skipFailedCleanupUnit() {
            switch (stage) {
                case UNREGISTER -> unregisterChunkIndex++;
                case ENTITIES -> entityChunkIndex++;
                case CLEAR -> clearBlockIndex++;
                default -> stage = BuildStage.CANCELLED;
            }
        }

        /**
         * Removes any session and sends the player to the return point; INSTANCE_STATE is dropped
         * once PREPARE has run, because that old box is already in this job's clear list.
         */
        private void rollbackPlayer(MinecraftServer server, ServerPlayer player) {
            SESSIONS.remove(playerId);
            if (player == null) return;
            if (arena != null && resetBounds != null) {
                player.getPersistentData().m_128473_(INSTANCE_STATE);
            }
            player.m_21195_(MobEffects.f_19619_);
            ServerLevel returnLevel = server.m_129880_(returnPoint.dimension);
            if (returnLevel == null) returnLevel = server.m_129783_();
            player.m_8999_(returnLevel, returnPoint.x, returnPoint.y,
                    returnPoint.z, returnPoint.yRot, returnPoint.xRot);
        }

        /**
         * Chunks a box touches; e.g. X 0..40 and Z 0..15 give 3 * 1 = 3.
         */
        private static long structureChunkCount(BoundingBox box) {
            return (long) (SectionPos.m_123171_(box.m_162399_()) - SectionPos.m_123171_(box.m_162395_()) + 1)
                    * (SectionPos.m_123171_(box.m_162401_()) - SectionPos.m_123171_(box.m_162398_()) + 1);
        }

        /**
         * Inverse of the flat index: Y fastest, then Z, then X; e.g. height 10, depth 4 and index
         * 57 give column 5, so X min + 1, Z min + 1 and Y min + 7.
         */
        private static BlockPos positionAt(ResetBounds bounds, long index) {
            int height = bounds.maxY - bounds.minY + 1;
            int depth = bounds.maxZ - bounds.minZ + 1;
            long column = index / height;
            return new BlockPos(
                    bounds.minX + (int) (column / depth),
                    bounds.minY + (int) (index % height),
                    bounds.minZ + (int) (column % depth));
        }
    }

}
