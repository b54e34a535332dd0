/*
 * Keeps the latest HUD tag for Uluru on the client. accept replaces the tag whole, and the four
 * getters each read one int key: the current and maximum incendiary and cover charges.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Uluru's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientUluruHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientUluruHudState() {
    }

    public static void accept(CompoundTag tag) {
        // The tag is stored as given, not copied.
        data = tag;
    }

    public static int incendiaryCharges() {
        return data.m_128451_("Incendiary");
    }

    public static int incendiaryMaxCharges() {
        return data.m_128451_("IncendiaryMax");
    }

    public static int coverCharges() {
        return data.m_128451_("Cover");
    }

    public static int coverMaxCharges() {
        return data.m_128451_("CoverMax");
    }
}
