// Stand-in for Minecraft's GuiGraphics (not served by any registry).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /**
     * Flushing and every drawing call below are empty bodies that render nothing, unlike the
     * game's GuiGraphics; the text calls only return the end x that drawing would give, which is x
     * plus the text width plus one for a shadow.
     */
    public void m_280262_() {
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.m_92852_(text) + (shadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280203_(ItemStack stack, int x, int y) {
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
    }

    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
    }
}
