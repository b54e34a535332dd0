package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.morse.MorseMarkerType;
import com.brirono.dealt_force_skills.character.morse.MorseWorldMarker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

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
        ListTag tags = data.m_128437_("Markers", 10);
        List<MorseWorldMarker> markers = new ArrayList<>();
        MorseMarkerType[] types = MorseMarkerType.values();
        for (int i = 0; i < tags.size(); i++) {
            CompoundTag tag = tags.m_128728_(i);
            int type = tag.m_128451_("Type");
            if (type >= 0 && type < types.length) {
                markers.add(new MorseWorldMarker(new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z")), types[type]));
            }
        }
        return markers;
    }
}
