// Stand-in for Forge's FMLCommonSetupEvent (not served by any registry).
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
