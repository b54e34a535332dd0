/*
 * Keeps the last synced HUD tag for Gizmo and reads its smoke and spider charges and their maxima
 * from it by key. Every getter reads an int, so an absent key gives 0.
 */
package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Gizmo's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientGizmoHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientGizmoHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int smokeCharges() {
        return data.m_128451_("Smoke");
    }

    public static int smokeMaxCharges() {
        return data.m_128451_("SmokeMax");
    }

    public static int spiderCharges() {
        return data.m_128451_("Spider");
    }

    public static int spiderMaxCharges() {
        return data.m_128451_("SpiderMax");
    }
}
