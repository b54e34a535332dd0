// Stand-in for Minecraft's Renderable (not served by any registry).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
