package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Stinger's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientStingerHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientStingerHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int stimCharges() {
        return data.m_128451_("Stim");
    }

    public static int stimMaxCharges() {
        return data.m_128451_("StimMax");
    }
}
