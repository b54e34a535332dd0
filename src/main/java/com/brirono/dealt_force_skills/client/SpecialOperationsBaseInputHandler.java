/*
 * Turns the character-select key into a tap action or a hold action when none of six character
 * input handlers claims that key. tick keeps the press state in static fields between calls. A new
 * press clears the counters, each call made while f_91080_ is null counts toward LONG_HOLD_TICKS,
 * and a release runs the tap action only if the hold action has not fired.
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.network.C2S_OpenSelectionOrShop;
import com.brirono.dealt_force_skills.network.NetworkHandler;

import ralrator.DeltaForce.java.client.screen.DFGUI_MAIN;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class SpecialOperationsBaseInputHandler {
    private static final int LONG_HOLD_TICKS = 15;
    private static boolean wasDown;
    private static boolean longTriggered;
    private static int heldTicks;

    private SpecialOperationsBaseInputHandler() {
    }

    public static void tick(Minecraft minecraft) {
        KeyMapping key = KeybindRegister.CHARACTER_SELECT;
        // A press under way when this branch is taken is discarded, and if the key is still down
        // on a later call it counts as a fresh press.
        if (key == null || minecraft.f_91074_ == null || specialCharacterOwnsKey()) {
            reset();
            return;
        }
        while (key.m_90859_()) {
            // Drain only this key's clicks while receiving base input.
        }
        boolean down = key.m_90857_();
        if (down) {
            if (!wasDown) {
                heldTicks = 0;
                longTriggered = false;
            }
            if (minecraft.f_91080_ == null) {
                heldTicks++;
                // Example: with the key held and f_91080_ null on every call, heldTicks reaches 15
                // on the 15th call and DFGUI_MAIN.openToLogistics runs once; longTriggered then
                // blocks repeats and also the tap action on release.
                if (!longTriggered && heldTicks >= LONG_HOLD_TICKS) {
                    longTriggered = true;
                    DFGUI_MAIN.openToLogistics();
                }
            }
        } else if (wasDown) {
            if (!longTriggered && minecraft.f_91080_ == null) {
                // On the tap path, the f_35937_ flag chooses between opening the operator view
                // locally and asking the server with C2S_OpenSelectionOrShop.
                if (minecraft.f_91074_.m_150110_().f_35937_) {
                    DFGUI_MAIN.openToOperator();
                } else {
                    NetworkHandler.sendToServer(new C2S_OpenSelectionOrShop());
                }
            }
            reset();
        }
        wasDown = down;
    }

    private static boolean specialCharacterOwnsKey() {
        return UndeadInputHandler.ownsSelectionKey()
                || LexNinjiaInputHandler.ownsSelectionKey()
                || GamblerInputHandler.ownsSelectionKey()
                || SaeedInputHandler.ownsSelectionKey()
                || GhrothInputHandler.ownsSelectionKey()
                || CommanderInputHandler.ownsSelectionKey();
    }

    private static void reset() {
        wasDown = false;
        longTriggered = false;
        heldTicks = 0;
    }
}
