// Stand-in for Minecraft's RenderSystem (not served by any registry).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
