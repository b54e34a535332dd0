/*
 * Draws a panel on the right edge of the HUD while ClientHvkAsaraArenaState is active and the
 * player is in an arena dimension. The first line shows the remaining count. Each position from
 * the state adds a numbered line with its coordinates, a compass direction and the rounded
 * distance from the player. Every line is right-aligned inside the panel.
 */
package com.brirono.dealt_force_skills.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class HvkAsaraArenaHudOverlay {
    private static final int PADDING = 5;

    private HvkAsaraArenaHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        if (!SkillHudRenderCompat.shouldRender(event)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // All guards must pass, including the f_92062_ option being off; otherwise nothing is
        // drawn this frame.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_
                || !ClientHvkAsaraArenaState.active()
                || !isArenaDimension(minecraft.f_91073_.m_46472_().m_135782_())) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        List<String> lines = new ArrayList<>();
        lines.add(Component.m_237110_("hud.dealt_force_skills.hvk_asara_arena.remaining",
                Integer.valueOf(ClientHvkAsaraArenaState.remaining())).getString());

        // Position entries are numbered from 1 in the order positions() returns them.
        int index = 1;
        for (BlockPos pos : ClientHvkAsaraArenaState.positions()) {
            // Distance is measured to the block center, hence +0.5 on each axis, and the square
            // root turns the squared result into blocks.
            double distance = Math.sqrt(minecraft.f_91074_.m_20275_(
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D));
            // Locale.ROOT keeps number formatting independent of the user's locale; %.0f rounds
            // the distance to whole meters.
            lines.add(String.format(Locale.ROOT, "#%d  X %d  Y %d  Z %d  %s  %.0fm",
                    Integer.valueOf(index++), Integer.valueOf(pos.m_123341_()), Integer.valueOf(pos.m_123342_()),
                    Integer.valueOf(pos.m_123343_()),
                    direction(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20189_(), pos),
                    Double.valueOf(distance)));
        }

        // Panel on the right edge, vertically centered, text right-aligned
        int panelWidth = lines.stream().mapToInt(font::m_92895_).max().orElse(0) + PADDING * 2;
        // 11 pixels per line plus padding; for example, three lines give 3*11 + 10 - 2 = 41.
        int panelHeight = lines.size() * 11 + PADDING * 2 - 2;
        // The panel sits 8 pixels in from the right edge but is clamped to x >= 4 on narrow
        // screens; y is centered and clamped to at least 8.
        int x = Math.max(4, graphics.m_280182_() - panelWidth - 8);
        int y = Math.max(8, (graphics.m_280206_() - panelHeight) / 2);
        graphics.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xB0101518);
        // A 2-pixel accent strip along the panel's left edge, drawn over the translucent
        // background.
        graphics.m_280509_(x, y, x + 2, y + panelHeight, 0xFFE0A33A);

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int color = i == 0 ? 0xFFFFD27A : 0xFFE8ECEF;
            // Subtracting each line's own width from the inner right edge right-aligns it; the
            // first line gets the highlight color.
            graphics.m_280056_(font, line, x + panelWidth - PADDING - font.m_92895_(line),
                    y + PADDING + i * 11, color, true);
        }
    }

    private static boolean isArenaDimension(ResourceLocation dimension) {
        // The namespace must equal the mod id and the path must start with "hvk_asara_arena_", so
        // any arena instance matches.
        return "dealt_force_skills".equals(dimension.m_135827_())
                && dimension.m_135815_().startsWith("hvk_asara_arena_");
    }

    // Compass direction from the player to the target; north is -Z
    private static String direction(double x, double z, BlockPos pos) {
        // atan2(dx, -dz) yields 0 for due north and 90 for due east. For example, dx=10, dz=-10
        // gives 45, which rounds to sector 1, "NE". dx=-10, dz=0 gives -90, which becomes -2 and
        // floorMod maps it to 6, "W".
        double angle = Math.toDegrees(Math.atan2(pos.m_123341_() + 0.5D - x, -(pos.m_123343_() + 0.5D - z)));
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        return names[Math.floorMod((int) Math.round(angle / 45.0D), names.length)];
    }
}
