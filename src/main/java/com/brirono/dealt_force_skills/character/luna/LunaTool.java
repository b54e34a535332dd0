package com.brirono.dealt_force_skills.character.luna;

/**
 * What Luna holds: the bow with a shock arrow, the composite grenade, or nothing.
 */
public enum LunaTool {
    SHOCK_ARROW,
    COMPOSITE_GRENADE,
    NONE
}
