package com.brirono.dealt_force_skills.character.department;

import net.minecraft.world.phys.Vec3;

/**
 * Where one of the player's explosive traps lies, as the HUD marks it.
 */
public record DepartmentTrapMarker(Vec3 position) {
}
