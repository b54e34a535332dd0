/*
 * Renders through a GuiGraphics whose text calls append each string to a buffer instead of
 * painting, so tests can assert on the text the HUD and the open screen would show. frame draws
 * the HUD and then the screen into one string, while hud and screen draw one of them. Only the
 * four overridden text calls are recorded; other drawing adds nothing to the result.
 */
package testhost;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The text drawn in one frame, each piece followed by '|'. */
public final class Drawn {
    private Drawn() {
    }

    /** The HUD, then the open screen. */
    public static String frame() {
        return record(g -> {
            Minecraft.m_91087_().f_91065_.m_280421_(g, 1.0F);
            screen(g);
        });
    }

    public static String hud() {
        return record(g -> Minecraft.m_91087_().f_91065_.m_280421_(g, 1.0F));
    }

    /** The open screen alone; empty when none is open. */
    public static String screen() {
        return record(Drawn::screen);
    }

    private static void screen(GuiGraphics g) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            // Renders with the mouse at 0,0 and a partial tick of 1.0.
            screen.m_88315_(g, 0, 0, 1.0F);
        }
    }

    private static String record(Consumer<GuiGraphics> draw) {
        StringBuilder out = new StringBuilder();
        Minecraft mc = Minecraft.m_91087_();
        // Each call builds a fresh recorder over the client's buffer source, so nothing carries
        // from one capture to the next.
        draw.accept(new GuiGraphics(mc, mc.m_91269_().m_110104_()) {
            @Override
            public void m_280137_(Font font, String text, int x, int y, int color) {
                out.append(text).append('|');
            }

            @Override
            public void m_280653_(Font font, Component text, int x, int y, int color) {
                // Components are flattened with getString, so their style and colour do not appear
                // in the result.
                out.append(text.getString()).append('|');
            }

            @Override
            public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                out.append(text).append('|');
                // Returns x unchanged, as if the text had no width, so text drawn after it is not
                // shifted along.
                return x;
            }

            @Override
            public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
                out.append(text.getString()).append('|');
                return x;
            }
        });
        return out.toString();
    }
}
