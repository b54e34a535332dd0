// Stand-in for Minecraft's ServerLevel (not served by any registry).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private final DimensionDataStorage dataStorage;
    // The world spawn, where the host logs players in and respawns them.
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private float spawnAngle;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, GameRules gameRules, Path dataFolder,
            ChunkGenerator generator) {
        super(dimension, false, gameRules);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator, m_7328_());
        this.dataStorage = new DimensionDataStorage(dataFolder.toFile());
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public StructureTemplateManager m_215082_() {
        return structureTemplateManager;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * Always 0, so every level and its structure state use seed 0; Minecraft returns the world's
     * seed.
     */
    public long m_7328_() {
        return 0L;
    }

    public FeatureFlagSet m_246046_() {
        return FeatureFlagSet.m_246902_();
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return m_203495_(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()),
                QuartPos.m_175400_(pos.m_123343_()));
    }

    /** The biome that the chunk holds there, or the generator's where its biomes were never filled. */
    public Holder<Biome> m_203495_(int quartX, int quartY, int quartZ) {
        Holder<Biome> filled = m_6325_(quartX >> 2, quartZ >> 2).m_203495_(quartX, quartY, quartZ);
        return filled != null ? filled : chunkSource.m_8481_().m_62218_().m_203407_(quartX, quartY, quartZ,
                chunkSource.m_214994_().m_224579_());
    }

    public BlockPos m_220360_() {
        return spawnPos;
    }

    public float m_220361_() {
        return spawnAngle;
    }

    /**
     * Empty body: weather never changes here, unlike Minecraft, which stores these times and
     * flags.
     */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entityList()) {
            if (entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }

    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    public void m_8622_(ServerPlayer player) {
        m_7967_(player);
    }

    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        entityList().remove(player);
    }

    /**
     * Sends nothing and always returns 0; Minecraft's returns how many players the particles were
     * sent to.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * Always false, as if the player were out of range.
     */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }

    /**
     * Minecraft's tick also runs weather, time of day, chunks, raids and scheduled block ticks;
     * here only game time, entities and block entities advance.
     */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : new ArrayList<>(entityList())) {
            // A player's own tick runs from its connection, after the levels' (the host's tick).
            if (!entity.m_213877_() && !(entity instanceof ServerPlayer)) entity.m_8119_();
        }
        entityList().removeIf(Entity::m_213877_);
        for (BlockEntity blockEntity : blockEntityList()) {
            if (blockEntity.m_58901_() || blockEntity.m_58904_() != this) continue;
            tickBlockEntity(blockEntity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = m_8055_(blockEntity.m_58899_());
        if (!(state.m_60734_() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.m_142354_(this, state,
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.m_58903_());
        if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
    }
}
