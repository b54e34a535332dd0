/*
 * Keeps the last synced HUD tag for Hackclaw and reads its knife and flash-drone charges and their
 * maxima by key. An absent key gives 0, and the drone getters read the keys Drone and DroneMax.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Hackclaw's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientHackclawHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientHackclawHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int knifeCharges() {
        return data.m_128451_("Knife");
    }

    public static int knifeMaxCharges() {
        return data.m_128451_("KnifeMax");
    }

    public static int flashDroneCharges() {
        return data.m_128451_("Drone");
    }

    public static int flashDroneMaxCharges() {
        return data.m_128451_("DroneMax");
    }
}
