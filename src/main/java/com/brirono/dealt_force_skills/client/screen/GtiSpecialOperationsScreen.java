/*
 * Shows two buttons that each send a C2S_GtiSpecialOperationsAction to the server, one carrying
 * OPEN_BASE and one OPEN_MARKET, with zero for the other two arguments. Before the OPEN_BASE
 * packet goes out, SpecialOperationsBaseScreen.prepareGtiAccess runs on the client. The screen
 * keeps no state of its own, and open() hands a fresh instance to Minecraft each time.
 */
package com.brirono.dealt_force_skills.client.screen;

import com.brirono.dealt_force_skills.network.C2S_GtiSpecialOperationsAction;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class GtiSpecialOperationsScreen extends Screen {
    private GtiSpecialOperationsScreen() {
        super(Component.m_237115_("screen.dealt_force_skills.gti.title"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new GtiSpecialOperationsScreen());
    }

    @Override
    protected void m_7856_() {
        // Both buttons are 180 wide and start at f_96543_ / 2 - 90, so they reach 90 units either
        // side of the midpoint; the second sits 32 below the first.
        int x = f_96543_ / 2 - 90;
        m_142416_(Button.m_253074_(Component.m_237115_(
                "screen.dealt_force_skills.gti.base"), button ->
                send(C2S_GtiSpecialOperationsAction.Action.OPEN_BASE))
                .m_252987_(x, f_96544_ / 2 - 26, 180, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_(
                "screen.dealt_force_skills.gti.market"), button ->
                send(C2S_GtiSpecialOperationsAction.Action.OPEN_MARKET))
                .m_252987_(x, f_96544_ / 2 + 6, 180, 20).m_253136_());
    }

    private void send(C2S_GtiSpecialOperationsAction.Action action) {
        // The client-side preparation runs before the packet is sent, and only for OPEN_BASE.
        if (action == C2S_GtiSpecialOperationsAction.Action.OPEN_BASE) {
            SpecialOperationsBaseScreen.prepareGtiAccess();
        }
        NetworkHandler.sendToServer(new C2S_GtiSpecialOperationsAction(action, 0, 0));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 55, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
