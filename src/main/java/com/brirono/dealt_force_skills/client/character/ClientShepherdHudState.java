package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.shepherd.ShepherdTrapMarker;

import com.brirono.dealt_force_skills.skill.KitState;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Shepherd's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientShepherdHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientShepherdHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static int trapCharges() {
        return data.m_128451_("Trap");
    }

    public static int trapMaxCharges() {
        return data.m_128451_("TrapMax");
    }

    public static int fragCharges() {
        return data.m_128451_("Frag");
    }

    public static int fragMaxCharges() {
        return data.m_128451_("FragMax");
    }

    /** The trap markers are drawn while the local player plays Shepherd. */
    public static boolean shouldRender() {
        return data.m_128471_("Shepherd");
    }

    public static List<ShepherdTrapMarker> trapMarkers() {
        return KitState.read(data.m_128437_("Traps", 10), trap -> new ShepherdTrapMarker(KitState.vec(trap)));
    }
}
