package com.brirono.dealt_force_skills.character.tempest;

/**
 * What Tempest holds: the wall-drill stinger launcher or nothing.
 */
public enum TempestTool {
    WALL_DRILL_STINGER,
    NONE
}
