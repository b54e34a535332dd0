// Stand-in for Minecraft's AbstractWidget (not served by any registry).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    /**
     * The position is fixed at construction in this stub; the game's widget has setters that move
     * it.
     */
    private final int x;
    private final int y;
    private final Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        // Unlike the game, no hover state or tooltip is updated before drawing.
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    protected boolean m_7972_(int button) {
        return button == 0;
    }

    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mouseX, mouseY)) {
            // No click sound plays here, unlike the game's widget.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return m_93680_(mouseX, mouseY);
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public Component m_6035_() {
        return message;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
