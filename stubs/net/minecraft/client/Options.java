// Stand-in for Minecraft's Options (not served by any registry).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public KeyMapping[] f_92059_ = new KeyMapping[] {f_92090_, f_92095_, f_92096_, f_92092_};
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * Nothing here changes cameraType, so this always gives first person; Minecraft's option can
     * switch to third-person views.
     */
    public CameraType m_92176_() {
        return cameraType;
    }
}
