// Stand-in for Minecraft's Screen (not served by any registry).
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // Forge's patched screen posts an init event before and after building the widgets; none
        // is posted here.
        m_232761_();
    }

    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            f_169369_.remove(renderable);
        }
        children.remove(listener);
    }

    protected void m_169413_() {
        f_169369_.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        // The game's screen also moves focus between widgets with Tab and the arrow keys. Here
        // every key other than Escape goes only to the focused child.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public void m_86600_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public static boolean m_96638_() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
