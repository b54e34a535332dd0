package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Sineva's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientSinevaHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientSinevaHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int bladeWireCharges() {
        return data.m_128451_("BladeWire");
    }

    public static int bladeWireMaxCharges() {
        return data.m_128451_("BladeWireMax");
    }

    public static boolean bombSuitActive() {
        return data.m_128471_("BombSuit");
    }
}
