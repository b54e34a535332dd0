/*
 * Keeps the tag from the last HUD sync and reads D-Wolf's charges and overload values from it by
 * key. accept swaps the whole tag, so a key missing from a newer tag reads 0 rather than its
 * previous value.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of D-Wolf's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientDWolfHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientDWolfHudState() {
    }

    public static void accept(CompoundTag tag) {
        // Nothing is merged with the previous tag.
        data = tag;
    }

    public static int handCannonCharges() {
        return data.m_128451_("HandCannon");
    }

    public static int handCannonMaxCharges() {
        return data.m_128451_("HandCannonMax");
    }

    public static int smokeCharges() {
        return data.m_128451_("Smoke");
    }

    public static int smokeMaxCharges() {
        return data.m_128451_("SmokeMax");
    }

    public static int overloadActiveTicks() {
        return data.m_128451_("OverloadActive");
    }

    public static int overloadStartupTicks() {
        return data.m_128451_("OverloadStartup");
    }
}
