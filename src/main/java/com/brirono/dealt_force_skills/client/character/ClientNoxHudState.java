package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Nox's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientNoxHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientNoxHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int flashCharges() {
        return data.m_128451_("Flash");
    }

    public static int flashMaxCharges() {
        return data.m_128451_("FlashMax");
    }
}
