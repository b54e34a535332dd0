// Stand-in for Minecraft's Window (not served by any registry).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    /**
     * Fixed handle 1 instead of a GLFW window.
     */
    public long m_85439_() {
        return 1L;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
