/*
 * Supplies Sineva's per-slot text to KitHudOverlay.draw. The first active slot counts blade-wire
 * charges, the core slot shows a translated label only while the synced bomb-suit flag is set, and
 * any other slot gets "".
 */
package com.brirono.dealt_force_skills.client;

import com.brirono.dealt_force_skills.client.character.ClientSinevaHudState;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;

/**
 * Sineva's skill row, with the counters of ClientSinevaHudState.
 */
public final class SinevaHudOverlay {
    private SinevaHudOverlay() {
    }

    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        KitHudOverlay.draw(event, "dealt_force_skills:engineer/sineva", slot -> switch (slot) {
            case ACTIVE_1 -> KitHudOverlay.charges(ClientSinevaHudState.bladeWireCharges(), ClientSinevaHudState.bladeWireMaxCharges());
            // The key is resolved to the current language's text on each call, and the flag reads
            // false until a sync sets it.
            case CORE -> ClientSinevaHudState.bombSuitActive() ? Component.m_237115_("hud.dealt_force_skills.sineva.core.active").getString() : "";
            default -> "";
        });
    }
}
