package com.brirono.dealt_force_skills.character.vlinder;

/**
 * What the medical drone does to the player it reaches: HEAL (healing dust) or INTERFERE (medical
 * waste).
 */
public enum VlinderDroneMode {
    HEAL,
    INTERFERE
}
