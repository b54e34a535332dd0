// Stand-in for Minecraft's AbstractButton (not served by any registry).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (f_93623_ && f_93624_ && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE
                || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            // Unlike the game's button, no press sound plays before the press.
            m_5691_();
            return true;
        }
        return false;
    }
}
