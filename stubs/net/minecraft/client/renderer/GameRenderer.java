// Stand-in for Minecraft's GameRenderer (not served by any registry).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() {
        return mainCamera;
    }
}
