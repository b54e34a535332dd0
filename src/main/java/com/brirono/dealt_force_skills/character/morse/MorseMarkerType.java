package com.brirono.dealt_force_skills.character.morse;

/**
 * The kinds of world marker Morse's HUD shows. Synced by ordinal: keep the order.
 */
public enum MorseMarkerType {
    SOUND_SOURCE,
    SONAR_DETECTOR,
    SONAR_REVEAL
}
