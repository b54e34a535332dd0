package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Tempest's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientTempestHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientTempestHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int wallCharges() {
        return data.m_128451_("Wall");
    }

    public static int wallMaxCharges() {
        return data.m_128451_("WallMax");
    }
}
