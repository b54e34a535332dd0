/*
 * Keeps the last synced HUD tag for Luna and reads her shock and grenade charges and their maxima
 * from it by key. Every getter reads an int, so an absent key gives 0.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Luna's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientLunaHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientLunaHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int shockCharges() {
        return data.m_128451_("Shock");
    }

    public static int shockMaxCharges() {
        return data.m_128451_("ShockMax");
    }

    public static int grenadeCharges() {
        return data.m_128451_("Grenade");
    }

    public static int grenadeMaxCharges() {
        return data.m_128451_("GrenadeMax");
    }
}
