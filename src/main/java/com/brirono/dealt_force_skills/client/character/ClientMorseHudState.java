/*
 * Keeps the last synced HUD tag for Morse. The charge getters read ints by key, 0 when absent.
 * worldMarkers rebuilds marker records from the tag's Markers list on every call, so it reflects
 * the tag held at that moment.
 */
package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.morse.MorseMarkerType;
import com.brirono.dealt_force_skills.character.morse.MorseWorldMarker;

import com.brirono.dealt_force_skills.skill.KitState;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * Client copy of Morse's HUD values, from the last S2C_SyncCharacterHud; 0 until the first.
 */
public final class ClientMorseHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientMorseHudState() {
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

    public static int flashCharges() {
        return data.m_128451_("Flash");
    }

    public static int flashMaxCharges() {
        return data.m_128451_("FlashMax");
    }

    public static List<MorseWorldMarker> worldMarkers() {
        MorseMarkerType[] types = MorseMarkerType.values();
        // Type 10 asks for a list of compound tags; a missing key, or a list of another type,
        // reads as empty.
        return KitState.read(data.m_128437_("Markers", 10), tag -> {
            int type = tag.m_128451_("Type");
            // A missing Type reads 0, the first marker type. A negative index, or one at or past
            // the number of types, yields null instead of throwing.
            return type >= 0 && type < types.length ? new MorseWorldMarker(KitState.vec(tag), types[type]) : null;
        });
    }
}
