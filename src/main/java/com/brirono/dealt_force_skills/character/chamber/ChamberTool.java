package com.brirono.dealt_force_skills.character.chamber;

/**
 * The card Chamber holds out; HeldToolVisualSync draws it.
 */
public enum ChamberTool {
    TELEPORT_CARD,
    TRAP_CARD,
    NONE
}
