// Stand-in for Forge's ForgeGui (not served by any registry).
package net.minecraftforge.client.gui.overlay;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Unlike Forge's ForgeGui, it keeps no leftHeight or rightHeight offsets; render only posts the
 * events and calls each overlay in list order.
 */
public class ForgeGui extends Gui {
    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    @Override
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        int width = f_92986_.m_91268_().m_85445_();
        int height = f_92986_.m_91268_().m_85446_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(f_92986_.m_91268_(), graphics, partialTick))) {
            return;
        }
        for (NamedGuiOverlay overlay : List.copyOf(GuiOverlayManager.getOverlays())) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(f_92986_.m_91268_(), graphics, partialTick, overlay))) {
                continue;
            }
            overlay.overlay().render(this, graphics, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(f_92986_.m_91268_(), graphics, partialTick, overlay));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(f_92986_.m_91268_(), graphics, partialTick));
    }
}
