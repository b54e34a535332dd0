// Stand-in for Minecraft's BlockPos (not served by any registry).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Position pos) {
        return m_274561_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
    }

    public static long m_121882_(int x, int y, int z) {
        long packed = 0L;
        packed |= ((long) x & ((1L << XZ_BITS) - 1)) << (Y_BITS + XZ_BITS);
        packed |= ((long) y & ((1L << Y_BITS) - 1));
        packed |= ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS;
        return packed;
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - XZ_BITS - Y_BITS - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - Y_BITS - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public long m_121878_() {
        return m_121882_(m_123341_(), m_123342_(), m_123343_());
    }

    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public BlockPos m_7495_() {
        return m_6625_(1);
    }

    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    public BlockPos m_121945_(Direction d) {
        return m_5484_(d, 1);
    }

    public BlockPos m_5484_(Direction d, int n) {
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
