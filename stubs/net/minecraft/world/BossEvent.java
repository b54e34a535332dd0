// Stand-in for Minecraft's BossEvent (not served by any registry).
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
    }

    public void m_142711_(float progress) {
    }

    public enum BossBarColor {
        RED
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
