// Stand-in for Minecraft's CreativeModeTabs (not served by any registry).
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeTabs {
    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    public static synchronized boolean m_269226_(FeatureFlagSet features, boolean hasPermissions, RegistryAccess registries) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(features, hasPermissions, registries);
        if (Objects.equals(cachedParameters, parameters)) {
            return false;
        }
        cachedParameters = parameters;
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_) {
            tab.m_269498_(parameters);
        }
        return true;
    }
}
