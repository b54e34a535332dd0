// Stand-in for Forge's ClientPlayerNetworkEvent (not served by any registry).
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * The player is dropped here; Forge's event keeps it for getPlayer.
     */
    protected ClientPlayerNetworkEvent(LocalPlayer player) {
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
