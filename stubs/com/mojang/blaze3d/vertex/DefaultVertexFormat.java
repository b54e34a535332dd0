// Stand-in for Minecraft's DefaultVertexFormat (not served by any registry).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_166851_ = new VertexFormat();
}
