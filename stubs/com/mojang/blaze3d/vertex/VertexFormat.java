// Stand-in for Minecraft's VertexFormat (not served by any registry).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES
    }
}
