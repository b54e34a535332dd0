// Stand-in for Forge's NamedGuiOverlay (not served by any registry).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
