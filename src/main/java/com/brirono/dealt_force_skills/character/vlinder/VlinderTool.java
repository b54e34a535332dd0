package com.brirono.dealt_force_skills.character.vlinder;

/**
 * What Vlinder holds: the medical drone or nothing.
 */
public enum VlinderTool {
    MEDICAL_DRONE,
    NONE
}
