/*
 * Draws HUD text at natural size when it fits within maxWidth, otherwise uniformly shrinks it to
 * exactly maxWidth. Shrinking pushes the pose, translates to the anchor, scales and draws at the
 * origin, then pops so the transform does not leak into later drawing.
 */
package com.brirono.dealt_force_skills.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class HudTextHelper {

    private HudTextHelper() {
    }

    static void drawCenteredFitted(GuiGraphics graphics, Font font, String text, int centerX, int y, int maxWidth, int color) {
        // Null or empty text draws nothing.
        if (text == null || text.isEmpty()) {
            return;
        }
        int width = font.m_92895_(text);
        if (width <= maxWidth) {
            graphics.m_280137_(font, text, centerX, y, color);
            return;
        }

        // Shrink the text so it fits into maxWidth
        float scale = (float) maxWidth / Math.max(1, width);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(centerX, y, 0.0D);
        pose.m_85841_(scale, scale, 1.0F);
        // The offset is half the unscaled width, applied after scaling, so the shrunk text stays
        // centered on centerX; this path draws without shadow.
        graphics.m_280056_(font, text, -width / 2, 0, color, false);
        pose.m_85849_();
    }

    static void drawFitted(GuiGraphics graphics, Font font, String text, int x, int y, int maxWidth, int color,
            boolean shadow) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int width = font.m_92895_(text);
        if (width <= maxWidth) {
            graphics.m_280056_(font, text, x, y, color, shadow);
            return;
        }

        // Shrink the text so it fits into maxWidth
        float scale = (float) maxWidth / Math.max(1, width);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(x, y, 0.0D);
        pose.m_85841_(scale, scale, 1.0F);
        // Drawn at the origin because the translate already moved it to x, y; x becomes the left
        // edge of the scaled text.
        graphics.m_280056_(font, text, 0, 0, color, shadow);
        pose.m_85849_();
    }
}
