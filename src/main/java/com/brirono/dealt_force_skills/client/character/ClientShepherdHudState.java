package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.shepherd.ShepherdTrapMarker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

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
        ListTag traps = data.m_128437_("Traps", 10);
        List<ShepherdTrapMarker> markers = new ArrayList<>();
        for (int i = 0; i < traps.size(); i++) {
            CompoundTag trap = traps.m_128728_(i);
            markers.add(new ShepherdTrapMarker(new Vec3(trap.m_128459_("X"), trap.m_128459_("Y"), trap.m_128459_("Z"))));
        }
        return markers;
    }
}
