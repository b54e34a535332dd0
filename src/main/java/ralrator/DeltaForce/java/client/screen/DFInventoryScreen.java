/*
 * Blank screen that fills the window with the same opaque colour as the main menu. It then draws
 * its translated title and a grey placeholder line, each centred horizontally around the vertical
 * middle. It adds no input handling beyond the base Screen.
 */
package ralrator.DeltaForce.java.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * DF 背包页占位 Screen
 */
public class DFInventoryScreen extends Screen {

    private static final int BG_COLOR = 0xFF0E1819;

    public DFInventoryScreen() {
        super(Component.m_237115_("screen.deltaforce.df_inventory"));
    }

    @Override
    public void m_280273_(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG_COLOR);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        // Background first, then base widgets, then text, so the text is drawn on top.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        Component title = this.m_96636_();
        int textWidth = this.f_96547_.m_92852_(title);
        // The title sits 20 pixels above mid-height and the placeholder 4 pixels below. In a
        // 480-high window that puts them at y 220 and 244.
        guiGraphics.m_280614_(this.f_96547_, title, (this.f_96543_ - textWidth) / 2, this.f_96544_ / 2 - 20, 0xFFFFFFFF, false);

        Component placeholder = Component.m_237115_("screen.deltaforce.df_inventory.placeholder");
        int pw = this.f_96547_.m_92852_(placeholder);
        guiGraphics.m_280614_(this.f_96547_, placeholder, (this.f_96543_ - pw) / 2, this.f_96544_ / 2 + 4, 0xFFAAAAAA, false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
