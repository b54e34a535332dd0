package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.department.DepartmentTrapMarker;

import com.brirono.dealt_force_skills.skill.KitState;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * The Department of Transportation's trap markers as its state manager last sent them.
 */
public final class ClientDepartmentHudState {
    private static List<DepartmentTrapMarker> markers = List.of();

    private ClientDepartmentHudState() {
    }

    public static void accept(CompoundTag tag) {
        markers = List.copyOf(KitState.read(tag.m_128437_("Traps", 10), trap -> new DepartmentTrapMarker(KitState.vec(trap))));
    }

    /** The markers show only while the Department of Transportation is the player's character. */
    public static boolean shouldRender() {
        return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:special/department_of_transportation");
    }

    public static List<DepartmentTrapMarker> trapMarkers() {
        return markers;
    }
}
