// Stand-in for Forge's RegisterGuiOverlaysEvent (not served by any registry).
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    private final List<NamedGuiOverlay> orderedOverlays;

    public RegisterGuiOverlaysEvent(String namespace, List<NamedGuiOverlay> orderedOverlays) {
        this.namespace = namespace;
        this.orderedOverlays = orderedOverlays;
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        orderedOverlays.add(0, named(id, overlay));
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        orderedOverlays.add(named(id, overlay));
    }

    public void registerBelow(VanillaGuiOverlay other, String id, IGuiOverlay overlay) {
        orderedOverlays.add(indexOf(other.id()), named(id, overlay));
    }

    public void registerAbove(VanillaGuiOverlay other, String id, IGuiOverlay overlay) {
        orderedOverlays.add(indexOf(other.id()) + 1, named(id, overlay));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < orderedOverlays.size(); i++) {
            if (orderedOverlays.get(i).id().equals(id)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown overlay: " + id);
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        for (NamedGuiOverlay existing : orderedOverlays) {
            if (existing.id().equals(key)) {
                throw new IllegalStateException("Overlay already registered: " + key);
            }
        }
        return new NamedGuiOverlay(key, overlay);
    }
}
