package com.brirono.dealt_force_skills.client.character;

import net.minecraft.nbt.CompoundTag;

/**
 * The Corps' duel target marker as CorpsStateManager last sent it: the target's dimension and
 * position, or none while no duel runs.
 */
public final class ClientCorpsHudState {
    private static CompoundTag data = new CompoundTag();

    private ClientCorpsHudState() {
    }

    public static void accept(CompoundTag tag) {
        data = tag;
    }

    public static boolean hasDuelTargetMarker() {
        return data.m_128441_("MarkerDim");
    }

    public static String duelTargetMarkerDimension() {
        return data.m_128461_("MarkerDim");
    }

    public static double duelTargetMarkerX() {
        return data.m_128459_("MarkerX");
    }

    public static double duelTargetMarkerY() {
        return data.m_128459_("MarkerY");
    }

    public static double duelTargetMarkerZ() {
        return data.m_128459_("MarkerZ");
    }
}
