// Stand-in for Forge's GuiOverlayManager (not served by any registry).
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Vanilla overlays only, in a mutable list.
 */
public final class GuiOverlayManager {
    private static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();

    static {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            OVERLAYS.add(overlay.type());
        }
    }

    public static List<NamedGuiOverlay> getOverlays() {
        return OVERLAYS;
    }
}
