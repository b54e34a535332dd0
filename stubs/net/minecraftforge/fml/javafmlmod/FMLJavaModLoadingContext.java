// Stand-in for Forge's FMLJavaModLoadingContext (not served by any registry).
package net.minecraftforge.fml.javafmlmod;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final Map<String, FMLJavaModLoadingContext> CONTEXTS = new LinkedHashMap<>();
    private static FMLJavaModLoadingContext active;

    private final IEventBus modEventBus = new EventBus();

    private FMLJavaModLoadingContext(String modId) {
    }

    /**
     * Unlike Forge, where the loader sets the current context, this throws until setActiveMod
     * names a mod.
     */
    public static synchronized FMLJavaModLoadingContext get() {
        if (active == null) {
            throw new IllegalStateException("No mod is being loaded: call FMLJavaModLoadingContext.setActiveMod(modId) first");
        }
        return active;
    }

    public static synchronized FMLJavaModLoadingContext setActiveMod(String modId) {
        active = modId == null ? null : forMod(modId);
        return active;
    }

    public static synchronized FMLJavaModLoadingContext forMod(String modId) {
        return CONTEXTS.computeIfAbsent(modId, FMLJavaModLoadingContext::new);
    }

    public static synchronized Map<String, FMLJavaModLoadingContext> all() {
        return new LinkedHashMap<>(CONTEXTS);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
