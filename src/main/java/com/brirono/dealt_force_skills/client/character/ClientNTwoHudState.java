/*
 * Keeps the last synced HUD tag for N-Two and reads Dewar charges, their maximum, and the core's
 * tick and ammo values from it by key. Every getter reads an int, so an absent key gives 0.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of N-Two's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientNTwoHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientNTwoHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int dewarCharges() {
        return data.m_128451_("Dewar");
    }

    public static int dewarMaxCharges() {
        return data.m_128451_("DewarMax");
    }

    public static int coreActiveTicks() {
        return data.m_128451_("CoreTicks");
    }

    public static int coreAmmo() {
        return data.m_128451_("CoreAmmo");
    }
}
