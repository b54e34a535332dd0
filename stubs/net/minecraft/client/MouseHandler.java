// Stand-in for Minecraft's MouseHandler (not served by any registry).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_91561_(long window, double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    public void m_91530_(long window, int button, int action, int modifiers) {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers))) {
            return;
        }
        boolean press = action == GLFW.GLFW_PRESS;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (press) {
                screen.m_6375_(xpos, ypos, button);
            } else {
                screen.m_6348_(xpos, ypos, button);
            }
        } else {
            InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, press);
            if (press) {
                KeyMapping.m_90835_(key);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
    }
}
