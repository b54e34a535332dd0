// Stand-in for Minecraft's Mth (not served by any registry).
package net.minecraft.util;

public final class Mth {
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static int m_14169_(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        // A negative hue wraps round here, where the game's method throws; for a hue in [0, 1)
        // both give the same colour.
        switch (sector < 0 ? sector + 6 : sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        int ri = m_14045_((int) (r * 255.0F), 0, 255);
        int gi = m_14045_((int) (g * 255.0F), 0, 255);
        int bi = m_14045_((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }
}
