// Stand-in for Minecraft's ResourceManagerReloadListener (not served by any registry).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager resourceManager);
}
