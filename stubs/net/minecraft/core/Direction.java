// Stand-in for Minecraft's Direction (not served by any registry).
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, "down", Axis.Y, 0, -1, 0),
    UP(1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, "south", Axis.Z, 0, 0, 1),
    WEST(4, "west", Axis.X, -1, 0, 0),
    EAST(5, "east", Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data3d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, String name, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public static Direction m_122376_(int index) {
        return values()[Math.abs(index % 6)];
    }

    public static Direction m_122407_(int index) {
        return BY_2D[Math.abs(index % 4)];
    }

    public static Direction m_122364_(double yRot) {
        return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public int m_122411_() {
        return data3d;
    }

    public Axis m_122434_() {
        return axis;
    }

    public Vec3i m_122436_() {
        return normal;
    }

    public int m_122429_() {
        return normal.m_123341_();
    }

    public int m_122430_() {
        return normal.m_123342_();
    }

    public int m_122431_() {
        return normal.m_123343_();
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        /**
         * The name is dropped, unlike Minecraft's Axis, which keeps it and returns it as its
         * serialized name.
         */
        Axis(String name) {
        }
    }
}
