package com.brirono.dealt_force_skills.character.department;

/**
 * The tool the Department of Transportation holds out; HeldToolVisualSync draws it.
 */
public enum DepartmentTool {
    EXPLOSIVE_TRAP,
    NONE
}
