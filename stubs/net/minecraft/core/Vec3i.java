// Stand-in for Minecraft's Vec3i (not served by any registry).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    public double m_123331_(Vec3i other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i o) {
        if (y != o.y) {
            return Integer.compare(y, o.y);
        }
        return z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
    }

    /**
     * Prints [x, y, z]; Minecraft's Vec3i prints Vec3i{x=1, y=2, z=3}.
     */
    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
