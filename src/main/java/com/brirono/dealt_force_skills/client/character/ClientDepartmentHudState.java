package com.brirono.dealt_force_skills.client.character;

import com.brirono.dealt_force_skills.character.department.DepartmentTrapMarker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

/**
 * The Department of Transportation's trap markers as its state manager last sent them.
 */
public final class ClientDepartmentHudState {
    private static List<DepartmentTrapMarker> markers = List.of();

    private ClientDepartmentHudState() {
    }

    public static void accept(CompoundTag tag) {
        List<DepartmentTrapMarker> list = new ArrayList<>();
        ListTag traps = tag.m_128437_("Traps", 10);
        for (int i = 0; i < traps.size(); i++) {
            CompoundTag trap = traps.m_128728_(i);
            list.add(new DepartmentTrapMarker(new Vec3(trap.m_128459_("X"), trap.m_128459_("Y"), trap.m_128459_("Z"))));
        }
        markers = List.copyOf(list);
    }

    /** The markers show only while the Department of Transportation is the player's character. */
    public static boolean shouldRender() {
        return ClientCharacterSelectionState.isSelectedCharacter("dealt_force_skills:special/department_of_transportation");
    }

    public static List<DepartmentTrapMarker> trapMarkers() {
        return markers;
    }
}
