package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Vyron's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientVyronHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientVyronHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int bombCharges() {
        return data.m_128451_("Bomb");
    }

    public static int bombMaxCharges() {
        return data.m_128451_("BombMax");
    }
}
