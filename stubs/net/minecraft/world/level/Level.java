// Stand-in for Minecraft's Level (not served by any registry).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks;
    private final Map<Long, BlockEntity> blockEntities;
    private final List<Entity> entities;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final GameRules gameRules;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private final DimensionType dimensionType;
    private final Level timeSource;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, GameRules gameRules) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.gameRules = gameRules;
        this.blocks = new HashMap<>();
        this.blockEntities = new LinkedHashMap<>();
        this.entities = new ArrayList<>();
        this.timeSource = null;
        this.dimensionType = new DimensionType(dimension.m_135782_(), !f_46428_.equals(dimension) && !f_46430_.equals(dimension));
    }

    protected Level(Level shared, boolean clientSide) {
        this.dimension = shared.dimension;
        this.f_46443_ = clientSide;
        this.gameRules = shared.gameRules;
        this.blocks = shared.blocks;
        this.blockEntities = shared.blockEntities;
        this.entities = shared.entities;
        this.dimensionType = shared.dimensionType;
        this.timeSource = shared;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionType m_6042_() {
        return dimensionType;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public long m_46467_() {
        return timeSource != null ? timeSource.m_46467_() : gameTime;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    /**
     * Fixed at NORMAL here; Minecraft reads the difficulty from the level data.
     */
    public Difficulty m_46791_() {
        return Difficulty.NORMAL;
    }

    /**
     * This uses zero inhabited time, zero moon brightness and this level's own gameTime. Minecraft
     * uses the chunk's inhabited time and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(m_46791_(), gameTime, 0L, 0.0F);
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public RegistryAccess m_9598_() {
        MinecraftServer server = m_7654_();
        return server == null ? new RegistryAccess() : server.m_206579_();
    }

    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /**
     * Every dimension gets the same -64 to 320 range here. Minecraft takes the limits from the
     * dimension type, so there the Nether spans 0 to 256.
     */
    public int m_141937_() {
        return -64;
    }

    public int m_151558_() {
        return 320;
    }

    public int m_151560_() {
        return m_141937_() >> 4;
    }

    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    /**
     * Any position inside the build height counts as loaded here; Minecraft also requires its
     * chunk to be loaded.
     */
    public boolean m_46805_(BlockPos pos) {
        return !m_151570_(pos);
    }

    // Blocks

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /**
     * Always empty here; Minecraft returns the block state's fluid, so water reads as water there.
     */
    @Override
    public FluidState m_6425_(BlockPos pos) {
        return FluidState.EMPTY;
    }

    /**
     * The flags are ignored, so no neighbour, shape, lighting or client updates happen, unlike
     * Minecraft.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old.equals(state)) return false;
        if (state.m_60795_()) blocks.remove(at.m_121878_());
        else blocks.put(at.m_121878_(), state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (!f_46443_) old.m_60753_(this, at, state, false);
        if (oldBlock != newBlock || !state.m_155947_()) m_46747_(at);
        if (state.m_155947_()) {
            BlockEntity existing = blockEntities.get(at.m_121878_());
            if (existing == null) {
                BlockEntity created = ((EntityBlock) newBlock).m_142194_(at, state);
                if (created != null) m_151523_(created);
            } else {
                existing.m_155250_(state);
            }
        }
        if (!f_46443_) state.m_60696_(this, at, old, false);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        // Exactly one item of the block is dropped here, ignoring loot tables, the block entity
        // and the breaker, with no break particles or sound, unlike Minecraft.
        if (drop) Block.m_49840_(this, pos, new net.minecraft.world.item.ItemStack(state.m_60734_()));
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        if (m_151570_(pos)) return;
        // Nothing checks that the block at the position has a block entity, which Minecraft's
        // chunk requires before storing one.
        BlockEntity old = blockEntities.put(pos.m_121878_(), blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos.m_121878_());
        if (removed != null) removed.m_7651_();
    }

    protected List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ),
                key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ), blockEntities::values));
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * The heightmap type is ignored, and any stored non-air block counts. Minecraft keeps a
     * heightmap per type, so MOTION_BLOCKING there skips blocks such as flowers.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        int top = m_141937_();
        for (Map.Entry<Long, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = BlockPos.m_122022_(entry.getKey());
            if (pos.m_123341_() == x && pos.m_123343_() == z && pos.m_123342_() + 1 > top) top = pos.m_123342_() + 1;
        }
        return top;
    }

    /**
     * Judged from that height scan here; Minecraft decides it from the sky light level at the
     * position.
     */
    public boolean m_45527_(BlockPos pos) {
        return m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    /**
     * Only each block's collision bounding box is tested. Minecraft tests exact shapes, reaches a
     * cell further for tall blocks like fences, and also checks entities and the world border.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_() || state.m_60812_(this, pos).m_83281_()) continue;
                    AABB shape = state.m_60812_(this, pos).m_83215_();
                    if (shape.m_82386_(x, y, z).m_82381_(box)) return false;
                }
            }
        }
        return true;
    }

    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // Samples every 0.05 blocks and stops at the first non-air cell, treated as a full cube.
        // Minecraft walks each crossed cell and tests the shapes and fluids the ClipContext
        // selects.
        if (length > 1.0E-7) {
            int steps = (int) Math.ceil(length / 0.05);
            BlockPos last = null;
            for (int i = 0; i <= steps; i++) {
                Vec3 point = from.m_82549_(delta.m_82490_((double) i / steps));
                BlockPos pos = BlockPos.m_274446_(point);
                if (pos.equals(last)) continue;
                last = pos;
                if (!m_8055_(pos).m_60795_()) {
                    Vec3 before = i == 0 ? point : from.m_82549_(delta.m_82490_((double) (i - 1) / steps));
                    Vec3 entry = new AABB(pos).m_82371_(from, to).orElse(point);
                    return new BlockHitResult(entry, faceEntered(before, pos), pos, i == 0);
                }
            }
        }
        Vec3 back = from.m_82546_(to);
        return BlockHitResult.m_82426_(to, nearest(back), BlockPos.m_274446_(to));
    }

    private static Direction faceEntered(Vec3 before, BlockPos pos) {
        BlockPos prev = BlockPos.m_274446_(before);
        if (prev.m_123341_() < pos.m_123341_()) return Direction.WEST;
        if (prev.m_123341_() > pos.m_123341_()) return Direction.EAST;
        if (prev.m_123342_() < pos.m_123342_()) return Direction.DOWN;
        if (prev.m_123342_() > pos.m_123342_()) return Direction.UP;
        if (prev.m_123343_() < pos.m_123343_()) return Direction.NORTH;
        if (prev.m_123343_() > pos.m_123343_()) return Direction.SOUTH;
        return Direction.UP;
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // Entities

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.add(entity);
        return true;
    }

    protected List<Entity> entityList() {
        return entities;
    }

    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    public LevelEntityGetter<Entity> m_142646_() {
        return () -> new ArrayList<>(entities);
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) return entity;
        }
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)
                    && filter.test(type.cast(entity))) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // Sounds and particles do nothing.

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
