package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Raptor's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientRaptorHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientRaptorHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int pulseCharges() {
        return data.m_128451_("Pulse");
    }

    public static int pulseMaxCharges() {
        return data.m_128451_("PulseMax");
    }
}
