// Stand-in for Minecraft's PreparableReloadListener (not served by any registry).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
