/*
 * Tracks the character-select key once per client tick while the selected character is
 * "dealt_force_skills:boss/ghroth", and splits presses into a long hold and a short press. A hold
 * of LONG_HOLD_TICKS consecutive down ticks opens the logistics screen once. A release before that
 * opens a screen or sends a packet, chosen by creative mode and sneaking. The static fields carry
 * the press across calls, so tick must be called exactly once per tick for the hold count to mean
 * anything.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientCharacterSelectionState;
import com.brirono.dealt_force_skills.network.C2S_OpenOwnShop;
import com.brirono.dealt_force_skills.network.C2S_OpenSelectionOrShop;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class GhrothInputHandler {

    /**
     * Counted in calls to tick, so the 15th consecutive down tick fires the long action.
     */
    private static final int LONG_HOLD_TICKS = 15;

    /**
     * Key state from the previous call, used to detect the press and release edges.
     */
    private static boolean wasDown;
    /**
     * Latch that stops a hold from firing more than once and turns its release into a no-op.
     */
    private static boolean longTriggered;
    private static int heldTicks;

    private GhrothInputHandler() {}

    public static boolean ownsSelectionKey() {
        return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:boss/ghroth");
    }

    public static void tick(Minecraft mc) {
        KeyMapping key = KeybindRegister.CHARACTER_SELECT;
        // Clearing state here means a hold started before the character or key became unavailable
        // cannot fire when it comes back.
        if (!ownsSelectionKey() || key == null || mc.f_91074_ == null) {
            reset();
            return;
        }

        // Drain queued clicks so the default selection handler does not react to them
        while (key.m_90859_()) {
        }

        boolean down = key.m_90857_();
        if (down) {
            // On the press edge the counter and latch restart, so each hold is timed from zero.
            if (!wasDown) {
                heldTicks = 0;
                longTriggered = false;
            }
            heldTicks++;
            // heldTicks keeps growing past 15, so if mc.f_91080_ was non-null at tick 15, the long
            // action still fires on the first later tick where it is null.
            if (!longTriggered && heldTicks >= LONG_HOLD_TICKS && mc.f_91080_ == null) {
                longTriggered = true;
                DFGUI_MAIN.openToLogistics();
            }
        } else if (wasDown) {
            // Short press: action depends on creative mode and sneaking
            if (!longTriggered && mc.f_91080_ == null) {
                boolean creative = mc.f_91074_.m_150110_().f_35937_;
                boolean sneaking = mc.f_91074_.m_6144_();
                if (creative && !sneaking) {
                    DFGUI_MAIN.openToOperator();
                } else if (sneaking && !creative) {
                    NetworkHandler.sendToServer(new C2S_OpenSelectionOrShop());
                } else {
                    NetworkHandler.sendToServer(C2S_OpenOwnShop.open());
                }
            }
            reset();
        }
        wasDown = down;
    }

    private static void reset() {
        wasDown = false;
        longTriggered = false;
        heldTicks = 0;
    }
}
