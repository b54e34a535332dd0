// Stand-in for Forge's ModList (not served by any registry).
package net.minecraftforge.fml;

import java.util.Set;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return Set.of("minecraft", "forge").contains(modId) || FMLJavaModLoadingContext.all().containsKey(modId);
    }
}
