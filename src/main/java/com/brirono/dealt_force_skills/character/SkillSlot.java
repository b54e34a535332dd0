package com.brirono.dealt_force_skills.character;

/**
 * The four skill slots of a character. Switches over it have no default, so the set is fixed.
 */
public enum SkillSlot {
    PASSIVE,
    ACTIVE_1,
    ACTIVE_2,
    CORE
}
