package com.brirono.dealt_force_skills.character.morse;

import net.minecraft.world.phys.Vec3;

/**
 * A point in the world that Morse's HUD labels with its kind and distance.
 */
public record MorseWorldMarker(Vec3 position, MorseMarkerType type) {
}
