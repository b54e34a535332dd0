package ralrator.DeltaForce.java.client.dfgame;

import ralrator.DeltaForce.java.client.screen.GameModeSelectionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/** Switches DFGame on the way a player does: the selection screen's centre button. */
final class DFGameOn {
    private DFGameOn() {
    }

    static Minecraft viaSelectionScreen() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new GameModeSelectionScreen());
        Screen screen = mc.f_91080_;
        Main.run("tick");
        Main.run("click " + screen.f_96543_ / 2 + " " + screen.f_96544_ / 2);
        return mc;
    }
}
