// Stand-in for Minecraft's BoundingBox (not served by any registry).
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
    private int minX;
    private int minY;
    private int minZ;
    private int maxX;
    private int maxY;
    private int maxZ;

    /**
     * Stores the corners as given, while Minecraft puts a minimum that lies above its maximum back
     * into order, so an inverted box stays inverted only here.
     */
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public int m_162395_() {
        return minX;
    }

    public int m_162396_() {
        return minY;
    }

    public int m_162398_() {
        return minZ;
    }

    public int m_162399_() {
        return maxX;
    }

    public int m_162400_() {
        return maxY;
    }

    public int m_162401_() {
        return maxZ;
    }

    public BoundingBox m_162367_(int dx, int dy, int dz) {
        minX += dx;
        minY += dy;
        minZ += dz;
        maxX += dx;
        maxY += dy;
        maxZ += dz;
        return this;
    }

    public BoundingBox m_162386_(BoundingBox other) {
        minX = Math.min(minX, other.minX);
        minY = Math.min(minY, other.minY);
        minZ = Math.min(minZ, other.minZ);
        maxX = Math.max(maxX, other.maxX);
        maxY = Math.max(maxY, other.maxY);
        maxZ = Math.max(maxZ, other.maxZ);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
