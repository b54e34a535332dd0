// Stand-in for Minecraft's KeyboardHandler (not served by any registry).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.setKeyHeld(key, action != GLFW.GLFW_RELEASE);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            // A release is not passed to the open screen here, whereas Minecraft sends it to the
            // screen's key-released handler.
            if (action != GLFW.GLFW_RELEASE) {
                screen.m_7933_(key, scanCode, modifiers);
            }
            return;
        }
        InputConstants.Key mapped = InputConstants.Type.KEYSYM.m_84895_(key);
        if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.m_90837_(mapped, false);
        } else {
            KeyMapping.m_90837_(mapped, true);
            KeyMapping.m_90835_(mapped);
        }
    }

    public void m_90889_(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen != null && Character.isBmpCodePoint(codePoint)) {
            screen.m_5534_((char) codePoint, modifiers);
        }
    }
}
