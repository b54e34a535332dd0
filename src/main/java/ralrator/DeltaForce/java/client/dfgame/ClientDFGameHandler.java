/*
 * Draws the local player's health bar in the lower-left corner, using the health stored in
 * DFGameManager under the player's display name rather than vanilla health. Position and size
 * scale with ClientHudLayout.guiScaleFactor(), and DFGameGuiEventHandler.onRenderGuiPost calls it
 * once per frame after the hotbar.
 */
package ralrator.DeltaForce.java.client.dfgame;

import com.brirono.dealt_force_skills.client.ClientHudLayout;

import ralrator.DeltaForce.java.DeltaForce;
import ralrator.DeltaForce.java.dfgame.DFGameManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

/**
 * DFGame 客户端处理
 */
public class ClientDFGameHandler {
    
    /**
     * 渲染自定义血条
     */
    public static void renderHealthBar(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
        if (!DeltaForce.isDFGameEnabled()) {
            return;
        }
        
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return;
        }
        
        String playerName = player.m_7755_().getString();
        // Health is treated as a value out of 100, so 75.0 becomes 0.75 and fills 150 of a
        // 200-pixel bar at scale 1.
        double health = DFGameManager.getHealth(playerName);
        
        // 计算血量百分比
        float healthPercent = (float) (health / 100.0);
        
        // 跟随主 HUD 布局缩放
        float hudScale = ClientHudLayout.guiScaleFactor();
        // Every size is scaled, so at hudScale 1.5 the bar is 15 px from the left, 300 wide, 15
        // tall, with its top 45 px above the bottom edge.
        int barX = Math.round(10 * hudScale);
        int barY = screenHeight - Math.round(30 * hudScale);
        int barW = Math.round(200 * hudScale);
        int barH = Math.round(10 * hudScale);
        Font font = Minecraft.m_91087_().f_91062_;

        // Two decimals, drawn 12 scaled pixels above the bar, e.g. "42.50/100".
        String healthText = String.format("%.2f/100", health);
        guiGraphics.m_280056_(font, healthText, barX, barY - Math.round(12 * hudScale), 0xFFFFFFFF, false);

        // 血条背景
        guiGraphics.m_280509_(barX, barY, barX + barW, barY + barH, 0x80333333);

        // 血条填充
        int fillW = (int) (barW * healthPercent);
        // The fill is drawn after the background so it covers it, and the border is drawn last so
        // it stays on top.
        guiGraphics.m_280509_(barX, barY, barX + fillW, barY + barH, 0xFFFFFFFF);

        // 血条边框
        guiGraphics.m_280637_(barX, barY, barW, barH, 0xFFCCCCCC);
    }
}
