// Stand-in for Forge's NetworkEvent (not served by any registry).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            // Runs the work at once on the calling thread; Forge hands it to the main thread.
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
