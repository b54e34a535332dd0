/*
 * Keeps the latest HUD tag for Vlinder on the client. accept replaces the tag whole, and the four
 * getters each read one int key: the current and maximum medical and smoke charges.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Vlinder's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientVlinderHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientVlinderHudState() {
    }

    public static void accept(CompoundTag tag) {
        // The tag is stored as given, not copied.
        data = tag;
    }

    public static int medicalCharges() {
        return data.m_128451_("Medical");
    }

    public static int medicalMaxCharges() {
        return data.m_128451_("MedicalMax");
    }

    public static int smokeCharges() {
        return data.m_128451_("Smoke");
    }

    public static int smokeMaxCharges() {
        return data.m_128451_("SmokeMax");
    }
}
