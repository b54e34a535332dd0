package ralrator.DeltaForce.java.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The text one frame draws: the HUD, then the open screen. */
public final class Drawn {
    private Drawn() {
    }

    public static String frame() {
        StringBuilder out = new StringBuilder();
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_()) {
            @Override
            public void m_280137_(Font font, String text, int x, int y, int color) {
                out.append(text).append('|');
            }

            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                out.append(text).append('|');
                return x;
            }

            @Override
            public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
                out.append(text.getString()).append('|');
                return x;
            }
        };
        mc.f_91065_.m_280421_(g, 1.0F);
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(g, 0, 0, 1.0F);
        }
        return out.toString();
    }
}
