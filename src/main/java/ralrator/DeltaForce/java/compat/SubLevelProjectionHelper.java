/*
 * Bridges to the Sable mod through reflection, so coordinates, block boxes, containment checks and
 * block entity lookups can account for sub-levels when that mod is installed. A one-time lazy
 * init(), run at the start of each public method, resolves the API handles and stores them in
 * static fields that every method shares. Every public method falls back to a neutral answer when
 * Sable is absent or a reflective call throws. Those answers are the input position unchanged, a
 * unit block box, false, or null.
 */
package ralrator.DeltaForce.java.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubLevelProjectionHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("DeltaForce-SubLevelCompat");

    private static boolean initialized = false;
    private static boolean sableDetected = false;

    /**
     * Holds the value read from Sable's static HELPER field, and every companion method handle is
     * invoked on it.
     */
    private static Object sableCompanionInstance = null;
    private static Method projectOutOfSubLevelMethod = null;
    private static Method getContainingMethod = null;

    /**
     * These five handles are used only by getBlockEntityFromSubLevel and may stay null even when
     * sableDetected is true.
     */
    private static Method subLevelGetPlotMethod = null;
    private static Method plotToLocalMethod = null;
    private static Method plotGetChunkMethod = null;
    private static Method chunkGetBlockEntityMethod = null;
    private static Constructor<?> chunkPosCtor = null;

    // Looks up Sable's API reflectively so it stays an optional dependency
    private static void init() {
        // The flag is set before the lookup, so a failed detection is never retried and every
        // later call sees the first outcome.
        if (initialized) return;
        initialized = true;

        try {
            Class<?> sableClass = Class.forName("dev.ryanhcode.sable.Sable");
            Field helperField = sableClass.getField("HELPER");
            sableCompanionInstance = helperField.get(null);

            // A null HELPER skips the rest, which leaves sableDetected false and makes every
            // public method return its fallback.
            if (sableCompanionInstance != null) {
                Class<?> companionClass = sableCompanionInstance.getClass();
                projectOutOfSubLevelMethod = companionClass.getMethod(
                        "projectOutOfSubLevel", Level.class, Position.class);
                getContainingMethod = companionClass.getMethod(
                        "getContaining", Level.class, Position.class);

                // A failure here leaves this handle and any later ones in the block null, but it
                // still enables projection and containment.
                try {
                    Class<?> subLevelClass = Class.forName("dev.ryanhcode.sable.sublevel.SubLevel");
                    subLevelGetPlotMethod = subLevelClass.getMethod("getPlot");

                    Class<?> levelPlotClass = Class.forName("dev.ryanhcode.sable.sublevel.plot.LevelPlot");
                    plotToLocalMethod = levelPlotClass.getMethod("toLocal", ChunkPos.class);
                    plotGetChunkMethod = levelPlotClass.getMethod("getChunk", ChunkPos.class);
                    chunkGetBlockEntityMethod = LevelChunk.class.getMethod("getBlockEntity", BlockPos.class);

                    chunkPosCtor = ChunkPos.class.getConstructor(int.class, int.class);
                } catch (Exception ignored) {
                }

                // This is reached only after both companion methods were resolved, so
                // sableDetected implies that both handles are non-null.
                sableDetected = true;
                LOGGER.info("Sable模组已检测到，子世界坐标投影功能已启用");
            }
        } catch (Exception e) {
            LOGGER.debug("Sable模组未检测到，子世界坐标投影功能未启用");
            sableCompanionInstance = null;
            projectOutOfSubLevelMethod = null;
            getContainingMethod = null;
        }
    }

    public static Vec3 projectToGlobal(Level level, Vec3 localPos) {
        init();
        if (sableDetected && projectOutOfSubLevelMethod != null) {
            try {
                Object result = projectOutOfSubLevelMethod.invoke(sableCompanionInstance, level, localPos);
                // A null result or one of another type falls back to the unprojected position.
                return (result instanceof Vec3 v) ? v : localPos;
            } catch (Exception e) {
                LOGGER.debug("坐标投影反射调用失败", e);
                return localPos;
            }
        }
        return localPos;
    }

    public static BlockPos projectToGlobal(Level level, BlockPos localPos) {
        // The block position is turned into a Vec3, projected, and turned back into the block that
        // holds the projected point.
        Vec3 global = projectToGlobal(level, Vec3.m_82512_(localPos));
        return BlockPos.m_274446_(global);
    }

    public static AABB projectBlockAABBToGlobal(Level level, BlockPos localPos) {
        init();
        if (sableDetected && projectOutOfSubLevelMethod != null) {
            try {
                double x = localPos.m_123341_();
                double y = localPos.m_123342_();
                double z = localPos.m_123343_();

                // All eight corners are projected so the resulting axis-aligned hull still covers
                // the block when the projection turns axes. A pure shift of block (0,0,0) by
                // (10,0,0) yields the box (10,0,0)-(11,1,1).
                Vec3 c000 = projectToGlobal(level, new Vec3(x, y, z));
                Vec3 c001 = projectToGlobal(level, new Vec3(x, y, z + 1));
                Vec3 c010 = projectToGlobal(level, new Vec3(x, y + 1, z));
                Vec3 c011 = projectToGlobal(level, new Vec3(x, y + 1, z + 1));
                Vec3 c100 = projectToGlobal(level, new Vec3(x + 1, y, z));
                Vec3 c101 = projectToGlobal(level, new Vec3(x + 1, y, z + 1));
                Vec3 c110 = projectToGlobal(level, new Vec3(x + 1, y + 1, z));
                Vec3 c111 = projectToGlobal(level, new Vec3(x + 1, y + 1, z + 1));

                double minX = Math.min(Math.min(c000.f_82479_, c001.f_82479_), Math.min(c010.f_82479_, c011.f_82479_));
                minX = Math.min(minX, Math.min(Math.min(c100.f_82479_, c101.f_82479_), Math.min(c110.f_82479_, c111.f_82479_)));

                double minY = Math.min(Math.min(c000.f_82480_, c001.f_82480_), Math.min(c010.f_82480_, c011.f_82480_));
                minY = Math.min(minY, Math.min(Math.min(c100.f_82480_, c101.f_82480_), Math.min(c110.f_82480_, c111.f_82480_)));

                double minZ = Math.min(Math.min(c000.f_82481_, c001.f_82481_), Math.min(c010.f_82481_, c011.f_82481_));
                minZ = Math.min(minZ, Math.min(Math.min(c100.f_82481_, c101.f_82481_), Math.min(c110.f_82481_, c111.f_82481_)));

                double maxX = Math.max(Math.max(c000.f_82479_, c001.f_82479_), Math.max(c010.f_82479_, c011.f_82479_));
                maxX = Math.max(maxX, Math.max(Math.max(c100.f_82479_, c101.f_82479_), Math.max(c110.f_82479_, c111.f_82479_)));

                double maxY = Math.max(Math.max(c000.f_82480_, c001.f_82480_), Math.max(c010.f_82480_, c011.f_82480_));
                maxY = Math.max(maxY, Math.max(Math.max(c100.f_82480_, c101.f_82480_), Math.max(c110.f_82480_, c111.f_82480_)));

                double maxZ = Math.max(Math.max(c000.f_82481_, c001.f_82481_), Math.max(c010.f_82481_, c011.f_82481_));
                maxZ = Math.max(maxZ, Math.max(Math.max(c100.f_82481_, c101.f_82481_), Math.max(c110.f_82481_, c111.f_82481_)));

                return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
            } catch (Exception e) {
                LOGGER.debug("计算子世界方块AABB失败", e);
                // Both fallbacks return the unprojected unit box of the local block.
                return new AABB(localPos);
            }
        }
        return new AABB(localPos);
    }

    public static boolean isInSubLevel(Level level, Vec3 pos) {
        init();
        if (sableDetected && getContainingMethod != null) {
            try {
                // The result is read only for being non-null, so a position counts as inside a
                // sub-level whenever Sable reports a containing one.
                Object subLevel = getContainingMethod.invoke(sableCompanionInstance, level, pos);
                return subLevel != null;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static BlockEntity getBlockEntityFromSubLevel(Level level, BlockPos pos) {
        init();
        // Only the plot handle is checked here. If another sub-level handle is null, the invoke
        // throws, and the catch below returns null.
        if (sableDetected && getContainingMethod != null && subLevelGetPlotMethod != null) {
            try {
                Object subLevel = getContainingMethod.invoke(sableCompanionInstance, level, Vec3.m_82512_(pos));
                if (subLevel == null) return null;

                Object plot = subLevelGetPlotMethod.invoke(subLevel);
                if (plot == null) return null;

                // The chunk coordinates come from the block's x and z and are treated as global,
                // then the plot maps them to its local chunk position.
                Object globalChunkPos = chunkPosCtor.newInstance(
                        SectionPos.m_123171_(pos.m_123341_()),
                        SectionPos.m_123171_(pos.m_123343_()));
                Object localChunkPos = plotToLocalMethod.invoke(plot, globalChunkPos);
                if (localChunkPos == null) return null;

                Object chunk = plotGetChunkMethod.invoke(plot, localChunkPos);
                if (chunk == null) return null;

                // The chunk is queried with the original block position, not a position converted
                // to local coordinates.
                Object blockEntity = chunkGetBlockEntityMethod.invoke(chunk, pos);
                // Any result that is not a BlockEntity, null included, gives null.
                return (blockEntity instanceof BlockEntity be) ? be : null;
            } catch (Exception e) {
                LOGGER.debug("通过SubLevel直接查找BlockEntity失败", e);
                return null;
            }
        }
        return null;
    }
}
