package com.brirono.dealt_force_skills.character.shepherd;

import net.minecraft.world.phys.Vec3;

/**
 * A sonic trap of the local Shepherd, as the HUD marks it.
 */
public record ShepherdTrapMarker(Vec3 position) {
}
