/*
 * Shows the player's fear stack count as one line of text near the bottom of the screen after each
 * GUI overlay pass. It draws only when SkillHudRenderCompat allows rendering, ClientFearState
 * reports at least one stack, f_91074_ exists and option f_92062_ is false.
 */
package com.brirono.dealt_force_skills.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dealt_force_skills", value = Dist.CLIENT)
public final class FearHudOverlay {
    private FearHudOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        if (!SkillHudRenderCompat.shouldRender(event)) {
            return;
        }
        int stacks = ClientFearState.stacks();
        if (stacks <= 0) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.f_91062_;
        // The stack count is passed as the argument of the translated message.
        String text = Component.m_237110_("hud.dealt_force_skills.fear", stacks).getString();
        int x = graphics.m_280182_() / 2;
        // x is half the screen width, and y sits 58 units above the bottom. A height of 240 gives
        // y = 182.
        int y = graphics.m_280206_() - 58;
        // The colour has alpha 0xFF, so the text is fully opaque.
        graphics.m_280137_(font, text, x, y, 0xFFB24BFF);
    }
}
