// Stand-in for Minecraft's MapColor (not served by any registry).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283906_ = new MapColor(29, 1644825);
    public static final MapColor f_283784_ = new MapColor(56, 1474182);

    public MapColor(int id, int col) {
    }
}
