/*
 * Spawner settings and their server tick. Each tick checks the total cap, the living cap and a
 * cooldown, then creates up to the allowed number of mobs. Each mob is placed near the block,
 * tagged in its persistent data with the spawner's dimension, position and activity range, and
 * recorded by UUID. Living mobs are counted by resolving the recorded UUIDs and pruning the ones
 * that are gone. Settings change through setEntityTypeFromEgg or configure; both accept only types
 * whose created instance is a Mob, and both restart the timer. Every field, including the UUID
 * list packed as long pairs, is written to and read from NBT.
 */
package com.brirono.dealt_force_skills.block;

import com.brirono.dealt_force_skills.network.NetworkHandler;
import com.brirono.dealt_force_skills.network.S2C_OpenHvkAdvancedSpawner;
import com.brirono.dealt_force_skills.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class HvkAdvancedSpawnerBlockEntity extends BlockEntity {
    public static final int MAX_ENTITY_ID_LENGTH = 1024;
    /**
     * Public keys that markGenerated writes into each spawned mob's persistent data.
     */
    public static final String SPAWNER_DIMENSION = "HvkSpawnerDimension";
    public static final String SPAWNER_X = "HvkSpawnerX";
    public static final String SPAWNER_Y = "HvkSpawnerY";
    public static final String SPAWNER_Z = "HvkSpawnerZ";
    public static final String ACTIVITY_RANGE = "HvkSpawnerActivityRange";
    private ResourceLocation entityId = new ResourceLocation("minecraft", "zombie");
    private int spawnInterval = 600;
    private int spawnCount = 1;
    /**
     * A value of -1 means no living cap and 0 stops spawning entirely. A positive value caps how
     * many recorded mobs may be alive at once.
     */
    private int livingLimit = 5;
    /**
     * A value of 0 means unlimited. A positive value makes tickServer call level.m_46961_ on the
     * spawner's own position once totalSpawned reaches it.
     */
    private int totalLimit;
    private int randomRange = 5;
    private int activityRange = 32;
    private int ticksUntilSpawn = this.spawnInterval;
    /**
     * The value -1 means no game time has been processed since load or since the timer was reset;
     * advanceCooldown then counts the gap as one tick.
     */
    private long lastProcessedGameTime = -1L;
    private int totalSpawned;
    /**
     * UUIDs of mobs this spawner added. countLivingGenerated prunes dead or missing entries, and
     * saving stores each UUID as two longs.
     */
    private final List<UUID> generated = new ArrayList<>();

    public HvkAdvancedSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModBlockEntities.HVK_ADVANCED_SPAWNER.get(), pos, state);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, HvkAdvancedSpawnerBlockEntity spawner) {
        spawner.tickServer(level);
    }

    private void tickServer(ServerLevel level) {
        long now = level.m_46467_();
        // Checked first, so a spawner already at its total cap is removed before any other work.
        if (this.totalLimit > 0 && this.totalSpawned >= this.totalLimit) {
            level.m_46961_(this.f_58858_, false);
            return;
        }
        if (this.spawnCount <= 0 || this.livingLimit == 0) {
            // The idle branches stamp lastProcessedGameTime, so the time spent blocked is not
            // later subtracted from the cooldown by advanceCooldown. The cooldown only runs while
            // spawning is possible.
            this.lastProcessedGameTime = now;
            return;
        }

        int living = countLivingGenerated(level);
        if (this.livingLimit > 0 && living >= this.livingLimit) {
            this.lastProcessedGameTime = now;
            return;
        }

        // Example: spawnCount 3, livingLimit 5 and living 4 give min(3, 1) = 1. With totalLimit 10
        // and totalSpawned 9, the next line keeps 1.
        int allowed = this.livingLimit < 0
            ? this.spawnCount
            : Math.min(this.spawnCount, Math.max(0, this.livingLimit - living));
        if (this.totalLimit > 0) allowed = Math.min(allowed, this.totalLimit - this.totalSpawned);
        if (allowed <= 0) {
            this.lastProcessedGameTime = now;
            return;
        }

        // The cooldown advances only on ticks that pass the cap checks. While ticksUntilSpawn
        // stays above zero, the tick ends here.
        this.advanceCooldown(now);
        if (this.ticksUntilSpawn > 0) return;

        int spawned = 0;
        for (int i = 0; i < allowed; i++) {
            Mob mob = this.createMob(level);
            // A null from createMob (an unknown id or a non-Mob type) ends the loop; the remaining
            // slots are not retried this tick.
            if (mob == null) break;

            BlockPos target = this.findSpawnPosition(level, mob);
            // The mob goes to the centre of the target block (x + 0.5, z + 0.5), with a random
            // value from level.f_46441_ times 360 as the fourth argument.
            mob.m_7678_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
            mob.m_6518_(level, level.m_6436_(target), MobSpawnType.SPAWNER, null, null);
            // The tag is written before m_7967_, so the data is already on the mob when it is
            // added.
            this.markGenerated(level, mob);
            // Only mobs that m_7967_ accepts are recorded and counted toward totalSpawned. A
            // rejected mob still uses up a loop slot.
            if (level.m_7967_(mob)) {
                this.generated.add(mob.m_20148_());
                this.totalSpawned++;
                spawned++;
            }
        }

        // If every attempt failed, ticksUntilSpawn stays at 0 and the next qualifying tick tries
        // again without waiting.
        if (spawned > 0) {
            this.ticksUntilSpawn = this.spawnInterval;
            this.lastProcessedGameTime = now;
            this.m_6596_();
        }

        if (this.totalLimit > 0 && this.totalSpawned >= this.totalLimit) {
            level.m_46961_(this.f_58858_, false);
        }
    }

    private void advanceCooldown(long gameTime) {
        // Elapsed is the real game-time gap, so time passed while the tick was not running is
        // applied at once. Example: ticksUntilSpawn 600, last processed at 1000 and now 1400 give
        // elapsed 400, leaving 200. A clock that moved backward clamps to 0, and the -1 marker
        // counts as 1.
        long elapsed = this.lastProcessedGameTime < 0L ? 1L : Math.max(0L, gameTime - this.lastProcessedGameTime);
        this.lastProcessedGameTime = gameTime;
        if (this.ticksUntilSpawn <= 0 || elapsed <= 0L) return;

        if (elapsed >= this.ticksUntilSpawn) {
            this.ticksUntilSpawn = 0;
        } else {
            this.ticksUntilSpawn -= (int) elapsed;
        }
        // Ordinary one-tick steps do not call m_6596_; only larger gaps do.
        if (elapsed > 1L) this.m_6596_();
    }

    /**
     * Called after a settings change so the new interval starts in full. The -1 makes the next
     * advance count one tick instead of the gap since an older stamp.
     */
    private void resetSpawnTimer() {
        this.ticksUntilSpawn = this.spawnInterval;
        this.lastProcessedGameTime = -1L;
    }

    /**
     * An unknown id gives a null type. A created entity that is not a Mob is discarded with
     * m_146870_ before null is returned.
     */
    private Mob createMob(ServerLevel level) {
        EntityType<?> type = (EntityType<?>) ForgeRegistries.ENTITY_TYPES.getValue(this.entityId);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity instanceof Mob mob) return mob;
        if (entity != null) entity.m_146870_();
        return null;
    }

    private BlockPos findSpawnPosition(ServerLevel level, Mob mob) {
        if (this.randomRange <= 0) return this.f_58858_.m_7494_();
        RandomSource random = level.f_46441_;
        // Caps the range so that range * 2 + 1 cannot overflow: (Integer.MAX_VALUE - 1) / 2 is
        // 1073741823, and doubling it and adding 1 gives exactly Integer.MAX_VALUE.
        int range = Math.min(this.randomRange, (Integer.MAX_VALUE - 1) / 2);
        // Tries up to 32 random columns within plus or minus range on x and z. Each scan starts at
        // a random height near the block and steps down nine levels (offset 0 to 8). A candidate
        // needs a block below that passes m_60783_ for UP, empty shapes at the candidate and above
        // it, no collision for the mob's box, and no entity passing m_6084_ inside that box. If
        // none qualifies, the result is this.f_58858_.m_7494_(), the same spot used when
        // randomRange is 0.
        for (int attempt = 0; attempt < 32; attempt++) {
            int x = this.f_58858_.m_123341_() + random.m_188503_(range * 2 + 1) - range;
            int z = this.f_58858_.m_123343_() + random.m_188503_(range * 2 + 1) - range;
            int startY = this.f_58858_.m_123342_() + random.m_188503_(9) - 4;
            for (int offset = 0; offset <= 8; offset++) {
                int y = startY - offset;
                BlockPos candidate = new BlockPos(x, y, z);
                if (!level.m_8055_(candidate.m_7495_()).m_60783_(level, candidate.m_7495_(), Direction.UP)) continue;
                if (!level.m_8055_(candidate).m_60812_(level, candidate).m_83281_()) continue;
                if (!level.m_8055_(candidate.m_7494_()).m_60812_(level, candidate.m_7494_()).m_83281_()) continue;
                // The mob is moved to each candidate so its bounding box reflects that spot for
                // the two checks below. tickServer repositions it afterward.
                mob.m_7678_(x + 0.5, y, z + 0.5, 0.0F, 0.0F);
                if (!level.m_45756_(mob, mob.m_20191_())) continue;
                if (!level.m_6249_(mob, mob.m_20191_(), entity -> entity.m_6084_()).isEmpty()) continue;
                return candidate;
            }
        }
        return this.f_58858_.m_7494_();
    }

    private void markGenerated(ServerLevel level, Mob mob) {
        CompoundTag tag = mob.getPersistentData();
        tag.m_128359_(SPAWNER_DIMENSION, level.m_46472_().m_135782_().toString());
        tag.m_128405_(SPAWNER_X, this.f_58858_.m_123341_());
        tag.m_128405_(SPAWNER_Y, this.f_58858_.m_123342_());
        tag.m_128405_(SPAWNER_Z, this.f_58858_.m_123343_());
        tag.m_128405_(ACTIVITY_RANGE, this.activityRange);
    }

    /**
     * Entries whose UUID no longer resolves, or whose entity fails m_6084_, are removed while
     * counting, so the list shrinks as mobs disappear.
     */
    private int countLivingGenerated(ServerLevel level) {
        int count = 0;
        Iterator<UUID> iterator = this.generated.iterator();
        while (iterator.hasNext()) {
            Entity entity = level.m_8791_(iterator.next());
            if (entity == null || !entity.m_6084_()) iterator.remove();
            else count++;
        }
        return count;
    }

    /**
     * Sends the settings to this one player. The timer, totalSpawned and the UUID list are not
     * included.
     */
    public void openConfiguration(ServerPlayer player) {
        NetworkHandler.sendToPlayer(new S2C_OpenHvkAdvancedSpawner(this.f_58858_, this.entityId.toString(),
            this.spawnInterval, this.spawnCount, this.livingLimit, this.totalLimit, this.randomRange,
            this.activityRange), player);
    }

    public boolean setEntityTypeFromEgg(EntityType<?> type, ServerLevel level) {
        ResourceLocation registeredId = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (registeredId == null) return false;

        // A throwaway instance is created only to test whether the type is a Mob, and it is
        // discarded either way.
        Entity probe = type.m_20615_(level);
        boolean mobType = probe instanceof Mob;
        if (probe != null) probe.m_146870_();
        if (!mobType) return false;

        this.entityId = registeredId;
        this.resetSpawnTimer();
        this.m_6596_();
        return true;
    }

    public boolean configure(ServerPlayer player, String requestedEntityId, int requestedInterval,
                             int requestedSpawnCount, int requestedLivingLimit, int requestedTotalLimit,
                             int requestedRandomRange, int requestedActivityRange) {
        // Rejected when the player fails m_7500_, has a non-empty m_21205_ stack, or when m_20275_
        // to the block centre exceeds 64. A rejection leaves every setting unchanged.
        if (!player.m_7500_() || !player.m_21205_().m_41619_() || player.m_20275_(this.f_58858_.m_123341_() + 0.5,
            this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) > 64.0) {
            return false;
        }

        ResourceLocation parsed = ResourceLocation.m_135820_(requestedEntityId);
        EntityType<?> type = parsed == null ? null : (EntityType<?>) ForgeRegistries.ENTITY_TYPES.getValue(parsed);
        if (type == null) return false;

        Entity probe = type.m_20615_(player.m_284548_());
        boolean mobType = probe instanceof Mob;
        if (probe != null) probe.m_146870_();
        if (!mobType) return false;

        this.entityId = parsed;
        // Clamps the inputs: the interval is at least 1, the counts and ranges are not negative,
        // and the living limit is at least -1. For example, a requested living limit of -7 becomes
        // -1, no cap.
        this.spawnInterval = Math.max(1, requestedInterval);
        this.spawnCount = Math.max(0, requestedSpawnCount);
        this.livingLimit = Math.max(-1, requestedLivingLimit);
        this.totalLimit = Math.max(0, requestedTotalLimit);
        this.randomRange = Math.max(0, requestedRandomRange);
        this.activityRange = Math.max(0, requestedActivityRange);
        this.resetSpawnTimer();
        this.m_6596_();
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The key names here must match those read back in m_142466_.
        tag.m_128359_("EntityId", this.entityId.toString());
        tag.m_128405_("SpawnInterval", this.spawnInterval);
        tag.m_128405_("SpawnCount", this.spawnCount);
        tag.m_128405_("LivingLimit", this.livingLimit);
        tag.m_128405_("TotalLimit", this.totalLimit);
        tag.m_128405_("RandomRange", this.randomRange);
        tag.m_128405_("ActivityRange", this.activityRange);
        tag.m_128405_("TicksUntilSpawn", this.ticksUntilSpawn);
        tag.m_128356_("LastProcessedGameTime", this.lastProcessedGameTime);
        tag.m_128405_("TotalSpawned", this.totalSpawned);
        // Each UUID takes two longs, the most significant bits first, then the least significant.
        long[] ids = new long[this.generated.size() * 2];
        for (int i = 0; i < this.generated.size(); i++) {
            ids[i * 2] = this.generated.get(i).getMostSignificantBits();
            ids[i * 2 + 1] = this.generated.get(i).getLeastSignificantBits();
        }
        tag.m_128388_("Generated", ids);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ResourceLocation parsed = ResourceLocation.m_135820_(tag.m_128461_("EntityId"));
        // A missing or unparsable EntityId falls back to minecraft:zombie. Missing numeric keys
        // fall back to the field defaults and are clamped the same way configure clamps them.
        this.entityId = parsed == null ? new ResourceLocation("minecraft", "zombie") : parsed;
        this.spawnInterval = Math.max(1, tag.m_128441_("SpawnInterval") ? tag.m_128451_("SpawnInterval") : 600);
        this.spawnCount = Math.max(0, tag.m_128441_("SpawnCount") ? tag.m_128451_("SpawnCount") : 1);
        this.livingLimit = Math.max(-1, tag.m_128441_("LivingLimit") ? tag.m_128451_("LivingLimit") : 5);
        this.totalLimit = Math.max(0, tag.m_128451_("TotalLimit"));
        this.randomRange = Math.max(0, tag.m_128441_("RandomRange") ? tag.m_128451_("RandomRange") : 5);
        this.activityRange = Math.max(0, tag.m_128441_("ActivityRange") ? tag.m_128451_("ActivityRange") : 32);
        // Saves carrying the InitialDelay/Activated keys restart the full spawn interval.
        boolean legacyActivationTimer = tag.m_128441_("InitialDelay") || tag.m_128441_("Activated");
        // When either older key is present, the stored countdown is ignored and the full interval
        // restarts.
        this.ticksUntilSpawn = legacyActivationTimer ? this.spawnInterval : Math.max(0, tag.m_128441_("TicksUntilSpawn")
            ? tag.m_128451_("TicksUntilSpawn") : this.spawnInterval);
        this.lastProcessedGameTime = tag.m_128441_("LastProcessedGameTime") ? tag.m_128454_("LastProcessedGameTime") : -1L;
        this.totalSpawned = Math.max(0, tag.m_128451_("TotalSpawned"));
        this.generated.clear();
        long[] ids = tag.m_128467_("Generated");
        // Reads the longs in pairs; an odd trailing value is ignored.
        for (int i = 0; i + 1 < ids.length; i += 2) this.generated.add(new UUID(ids[i], ids[i + 1]));
    }
}
