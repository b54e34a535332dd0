// Stand-in for Forge's RegisterGuiOverlaysEvent (not served by any registry).
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    private final List<NamedGuiOverlay> orderedOverlays;

    public RegisterGuiOverlaysEvent(String namespace, List<NamedGuiOverlay> orderedOverlays) {
        this.namespace = namespace;
        this.orderedOverlays = orderedOverlays;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        orderedOverlays.add(named(id, overlay));
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        for (NamedGuiOverlay existing : orderedOverlays) {
            if (existing.id().equals(key)) {
                // A duplicate id throws IllegalStateException here; Forge's check throws
                // IllegalArgumentException.
                throw new IllegalStateException("Overlay already registered: " + key);
            }
        }
        return new NamedGuiOverlay(key, overlay);
    }
}
