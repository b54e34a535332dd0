// Stand-in for Minecraft's Gui (not served by any registry).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft f_92986_;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    public void m_280421_(GuiGraphics graphics, float partialTick) {
    }
}
