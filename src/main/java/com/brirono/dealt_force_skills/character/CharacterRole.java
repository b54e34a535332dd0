package com.brirono.dealt_force_skills.character;

import java.util.Locale;

/**
 * The role folder of a character id ("dealt_force_skills:assault/d_wolf" is ASSAULT).
 */
public enum CharacterRole {
    ASSAULT,
    SUPPORT,
    ENGINEER,
    RECON,
    BOSS,
    SPECIAL,
    VALORANT;

    public String translationKey() {
        return "character.dealt_force_skills.role." + name().toLowerCase(Locale.ROOT);
    }
}
