// Stand-in for Minecraft's LevelChunk (not served by any registry).
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Supplier<Collection<BlockEntity>> levelBlockEntities;

    public LevelChunk(Level level, ChunkPos pos, Supplier<Collection<BlockEntity>> levelBlockEntities) {
        super(pos, level.m_141937_(), level.m_151558_() - level.m_141937_());
        this.levelBlockEntities = levelBlockEntities;
    }

    /**
     * Filters the level's block entities into a new map on each call, while Minecraft returns the
     * chunk's own map.
     */
    public Map<BlockPos, BlockEntity> m_62954_() {
        Map<BlockPos, BlockEntity> result = new LinkedHashMap<>();
        for (BlockEntity blockEntity : levelBlockEntities.get()) {
            BlockPos pos = blockEntity.m_58899_();
            if (pos.m_123341_() >> 4 == f_187604_.f_45578_ && pos.m_123343_() >> 4 == f_187604_.f_45579_) {
                result.put(pos, blockEntity);
            }
        }
        return result;
    }
}
